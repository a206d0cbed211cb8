package nl.galtatia.mrtd;

import java.io.Serializable;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.scuba.smartcards.APDUEvent;
import net.sf.scuba.smartcards.APDUListener;
import net.sf.scuba.smartcards.CardService;

import nl.galtatia.mrtd.model.AccessControlStatus;
import nl.galtatia.mrtd.model.DocumentType;
import nl.galtatia.mrtd.model.VerificationStatus;

import strings.StringDecoder;

import org.jmrtd.AbstractMRTDCardService;
import org.jmrtd.AccessKeySpec;

/**
 * Runs one document read at a time through a fixed sequence of read steps, tracking status and a
 * resume state per read in a ReadContext that exists only while a read is running.
 */
public class MRTDReader {

    private final static Logger LOGGER = Logger.getLogger(StringDecoder.decode(8606));
    private final MRTDVerifier verifier;
    private final Random random;
    private final FeatureDetector featureDetector;
    private final List<KeyStore> keyStores;
    private final ExceptionLogger exceptionLogger;
    /**
     * Non-null only while read() is running; read() refuses to start when it is set, and cancel()
     * acts on it if present.
     */
    private ReadContext session;

    @Deprecated
    public void read(CardService cardService, AccessKeySpec accessKeySpec, ReaderConfig config, VerifierConfig verifierConfig, APDUListener apduListener, MRTDCallback callback) {
        read(cardService, accessKeySpec, config, verifierConfig, apduListener, callback, null, null);
    }

    /**
     * Creates a new reader.
     *
     * @param verifier the object used to verify the data on the chip.
     * @param keyStores a collection of keystores to use in reading the document
     * @param rng the source of random
     * @param exceptionLogger the logger to record exceptions to while reading
     */
    public MRTDReader(MRTDVerifier verifier, Collection<KeyStore> keyStores, Random rng, ExceptionLogger exceptionLogger) {
        this.exceptionLogger = exceptionLogger == null ? new ExceptionLoggerAdapter() : exceptionLogger;
        // The key stores are copied into a new list, so later changes to the caller's collection
        // do not affect this reader. A null collection stays null.
        this.keyStores = keyStores == null ? null : new ArrayList<>(keyStores);
        // When no source of random is given, a SecureRandom is used.
        this.random = (rng == null) ? new SecureRandom() : rng;
        this.verifier = VerifierFactory.getVerifier(verifier);
        this.featureDetector = new FeatureDetector();
    }

    public MRTDReader(MRTDVerifier verifier, ExceptionLogger exceptionLogger) {
        this(verifier, null, null, exceptionLogger);
    }

    /**
     * Cancel the current reading.
     */
    public synchronized void cancel() {
        // Reads the field once into a local so the null check and the update act on the same
        // context, even if read() clears the field meanwhile.
        ReadContext current = session;
        if (current != null) {
            // Cancelling only moves the status forward. The step loop in read() sees it through
            // shouldStopReading() after the current step has finished.
            current.readerStatus = ReaderStatus.nextStateAfterCancel(current.readerStatus);
        }
        // The verifier is cancelled even when no read is in progress.
        verifier.cancel();
    }

    /**
     * Reads from a document using the given service, callback, and configurations.
     *
     * @param cardService card service that's presented with a document
     * @param accessKeySpec the MRZ information, if known
     * @param config configuration details for the reading
     * @param verifierConfig the configuration for verification
     * @param apduListener the listener that receives all APDUs that are transmitted and received
     * @param callback the callback method for progress and response
     * @param eacCaCallbacks callbacks used for EAC and chip authentication
     */
    @Deprecated
    public void read(CardService cardService, AccessKeySpec accessKeySpec, ReaderConfig config, VerifierConfig verifierConfig, APDUListener apduListener, MRTDCallback callback, EACCACallbacks eacCaCallbacks) {
        this.read(cardService, accessKeySpec, config, verifierConfig, apduListener, callback, eacCaCallbacks, null);
    }

    /**
     * Returns the earlier resume state when it is a ResumeState for an equal key spec (two nulls
     * count as equal). Otherwise it returns a fresh state bound to this key spec, so progress
     * never carries over to a different document key.
     */
    private ReadContext.ResumeState hashApduResponse (AccessKeySpec accessKeySpec, Serializable lastResumeState) {
        //reuse the last resume state only if it was made for the same key spec
        ReadContext.ResumeState res = null;
        if (lastResumeState instanceof ReadContext.ResumeState) {
            ReadContext.ResumeState lrs = (ReadContext.ResumeState) lastResumeState;
            if (Objects.equals(accessKeySpec, lrs.accessKeySpec)) {
                res = lrs;
            }
        }
        if (res == null) {
            res = new ReadContext.ResumeState();
            res.accessKeySpec = accessKeySpec;
        }
        return res;
    }

    /**
     * Reads from a document using the given service, callback, and configurations. The resume state
     * is a serializable object provided by the caller from an earlier read; it is only reused
     * if it was made for the same access key spec.
     * 
     * @param cardService card service that's presented with a document
     * @param accessKeySpec the MRZ information, if known
     * @param config configuration details for the reading
     * @param verifierConfig the configuration for verification
     * @param apduListener the listener that receives all APDUs that are transmitted and received
     * @param callback the callback method for progress and response
     * @param eacCaCallbacks callbacks used for EAC and chip authentication
     * @param lastResumeState previously returned resume state, may be null
     */
    public void read(CardService cardService, AccessKeySpec accessKeySpec, ReaderConfig config, VerifierConfig verifierConfig, APDUListener apduListener, MRTDCallback callback, EACCACallbacks eacCaCallbacks, Serializable lastResumeState) {
        // Only one read at a time per reader. A second call while a read is running fails here,
        // before any session state is touched.
        if (session != null) {
            throw new IllegalStateException(StringDecoder.decode(8612));
        }
        if (config == null || verifierConfig == null) {
            throw new IllegalArgumentException(StringDecoder.decode(8611));
        }

        if (callback == null) {
            throw new IllegalArgumentException(StringDecoder.decode(8610));
        }

        // This sets a JVM-wide system property, so it affects everything else in the process, not
        // just this reader.
        System.setProperty(StringDecoder.decode(8607), StringDecoder.decode(8608));

        AbstractMRTDCardService mrtdCardService = CardServiceUtil.getService(cardService, config);
        // The resume state is chosen before any step runs, so every step sees the same state
        // object for this read.
        session = createSession(mrtdCardService, apduListener, callback, hashApduResponse(accessKeySpec, lastResumeState));

        DocumentType type = config.getDocumentType();

        // Order matters: access control runs first and chip verification runs last. The loop stops
        // early once the status says reading should stop.
        final List<ReadStep> steps = Arrays.asList(
                new AccessController(config, accessKeySpec, verifier),
                new ComSodReader(type),
                new DataGroup14Reader(type, config, eacCaCallbacks),
                new AccessControlReader(type, config, accessKeySpec, keyStores, featureDetector),
                new LdsFileReader(type, config, featureDetector),
                new ChipVerificationTask(type, config, verifierConfig, verifier, eacCaCallbacks, featureDetector, random)
        );
        try {
            // This builder collects every APDU exchanged during the read, through the listener
            // created in createSession. It is popped in the finally block.
            session.statusBuilders.push(new ReaderStatusBuilder());
            session.listener.onDocumentStart(type);
            for (final ReadStep step : steps) {
                step.perform(session);
                if (session.readerStatus.shouldStopReading()) {
                    break;
                }
            }
        } catch (final Exception e) {
            session.recordException(e, false);
            // A FAILED_FATAL status set by a step is kept as it is, with its own reason. Any other
            // status becomes FAILED_FATAL with reason UNKNOWN and is logged.
            if (session.readerStatus != ReaderStatus.FAILED_FATAL) {
                session.readerStatus = ReaderStatus.FAILED_FATAL.withReason(ReaderStatus.ReasonCode.UNKNOWN);
                LOGGER.log(Level.WARNING, StringDecoder.decode(8609), e);
                this.exceptionLogger.log(Level.WARNING, e);
            }
        } finally {
            try {
            AccessControlStatus accessControlStatus = session.accessControlStatusBuilder.build();
            VerificationStatus verificationStatus = session.verificationStatusBuilder.build();
            // Popping the same builder that was pushed keeps the stack balanced. If
            // onDocumentStart or a step throws, the push has still happened, so the pop is safe.
            ExtendedReaderStatus status = session.statusBuilders.pop().setReaderStatus(session.readerStatus).build();
            ReadContext.ResumeState resumeState = null;
            // A resume state is handed back only when the read has left the READING status.
            if (status.getReaderStatus() != ReaderStatus.READING) {
                resumeState = session.resumeState;
            }
            session.listener.onDocumentFinished(type, session.dataGroupResults, accessControlStatus, verificationStatus, status, resumeState);
            } finally {
            // Cleared last, so a new read() can start, including one started from inside
            // onDocumentFinished.
            session = null;
            }
        }
    }

    private ReadContext createSession(AbstractMRTDCardService service, APDUListener apduListener, MRTDCallback callback, ReadContext.ResumeState resumeState) {
        final Stack<ReaderStatusBuilder> statusBuilders = new Stack<>();
        service.addAPDUListener(apduListener);
        // The caller's listener is registered first, then the internal one that feeds APDU events
        // to the status builders.
        service.addAPDUListener(createApduListener(statusBuilders));
        return new ReadContext(statusBuilders, service, callback,
                exceptionLogger, resumeState);
    }

    private APDUListener createApduListener(final Stack<ReaderStatusBuilder> statusBuilders) {
        return new APDUListener() {

            @Override
            public void exchangedAPDU(APDUEvent event) {
                // Every builder on the stack receives each event. The stack is live, so builders
                // pushed later in the read also see events from that point on.
                for (ReaderStatusBuilder statusBuilder : statusBuilders) {
                    statusBuilder.addEvent(event);
                }
            }

        };
    }

}
