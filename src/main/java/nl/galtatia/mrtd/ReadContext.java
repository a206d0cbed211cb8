package nl.galtatia.mrtd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

import org.jmrtd.AbstractMRTDCardService;
import org.jmrtd.AccessKeySpec;
import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.SecurityInfo;

/**
 * The state of one read by {@link MRTDReader}, shared by its {@link ReadStep}s.
 */
class ReadContext {

    /**
     * What a read hands back so that a later read of the same document (same access key) can go
     * on from it: the EF.COM and EF.SOD bytes already read.
     */
    public static class ResumeState implements Serializable {

        private static final long serialVersionUID = 0L;

        /**
         * The access key of the read that the cached bytes came from.
         */
        AccessKeySpec accessKeySpec;

        final ComSodCache comSodCache = new ComSodCache();

        public ResumeState() {
        }
    }

    static class ComSodCache implements Serializable {

        private static final long serialVersionUID = 0L;

        byte[] comBytes;
        byte[] sodBytes;
    }

    /** Reader status builders; each one on the stack counts the APDUs exchanged while it is there. */
    final Stack<ReaderStatusBuilder> statusBuilders;
    final AbstractMRTDCardService cardService;
    final MRTDCallback listener;
    final ExceptionLogger logger;
    final ResumeState resumeState;
    final ComSodCache comSodCache;

    /**
     * Volatile, so that a status set by one thread is seen at once by the thread that is reading.
     */
    volatile ReaderStatus readerStatus = ReaderStatus.READING.withReason(ReaderStatus.ReasonCode.FINE);

    final AccessControlStatusBuilder accessControlStatusBuilder = new AccessControlStatusBuilder();
    VerificationStatusBuilder verificationStatusBuilder = new VerificationStatusBuilder();

    InterpretedBytes<Object> comInterpretedBytes;
    InterpretedBytes<SODFile> sodInterpretedBytes;

    final List<Integer> sodDataGroups = new ArrayList<Integer>();
    final List<Integer> comDataGroups = new ArrayList<Integer>();
    List<Integer> allowedDataGroups = new ArrayList<Integer>();
    List<Integer> unprotectedDataGroups = new ArrayList<Integer>();
    List<Integer> protectedDataGroups = new ArrayList<Integer>();
    final Collection<SecurityInfo> securityInfos = new ArrayList<SecurityInfo>();

    /** The data groups read so far, by number. */
    final Map<Integer, InterpretedBytes<Object>> dataGroupResults = new TreeMap<Integer, InterpretedBytes<Object>>();

    /**
     * resumeState must not be null, because its cache is taken here.
     */
    ReadContext(Stack<ReaderStatusBuilder> statusBuilders, AbstractMRTDCardService cardService, MRTDCallback listener,
                ExceptionLogger logger, ResumeState resumeState) {
        this.statusBuilders = statusBuilders;
        this.cardService = cardService;
        this.listener = listener;
        this.logger = logger;
        this.resumeState = resumeState;
        // The cache is shared with the resume state, so the EF.COM and EF.SOD bytes stored here go
        // back to the caller with it.
        this.comSodCache = resumeState.comSodCache;
    }

    /**
     * Takes note of an exception met while reading. A lost connection to the chip ends the read
     * (FAILED_FATAL, TAG_LOST); otherwise, when the exception made the item at hand fail, the read
     * goes on (FAILED_CAN_CONTINUE) unless it already stopped.
     *
     * @param exception the exception
     * @param failed whether the item being read (a data group, say) failed because of it
     */
    void recordException(Exception exception, boolean failed) {
        // Once the read should stop, later exceptions leave the status alone, so the first cause
        // is kept.
        if (readerStatus.shouldStopReading()) {
            return;
        }
        // A lost connection ends the read even when the item at hand did not fail.
        if (cardService != null && cardService.isConnectionLost(exception)) {
            readerStatus = ReaderStatus.FAILED_FATAL.withReason(ReaderStatus.ReasonCode.TAG_LOST);
        } else if (failed) {
            readerStatus = ReaderStatus.FAILED_CAN_CONTINUE.withReason(ReaderStatus.ReasonCode.UNKNOWN);
        }
    }
}
