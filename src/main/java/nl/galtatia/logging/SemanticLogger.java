/*
 * Records what happens during a document read session into two parallel trees: a LogMessage of
 * data objects, where enum values are mostly stored as names, and an optional ReadIDSession of
 * model objects. Most public log methods wrap one change between the beforeChange and afterChange
 * hooks. They build the branch they need on demand through the getInit helpers and write the value
 * into one or both trees. Exceptions are caught and sent to log(Level, String, Throwable), which
 * writes to a java.util.logging Logger and also stores an exception item in each tree. Projector
 * objects supplied at construction convert chip files, VIZ captures, access control and
 * verification data. Every log method returns this so calls can be chained.
 */
package nl.galtatia.logging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.galtatia.euedl.lds.COMFile;
import nl.galtatia.euedl.lds.DG11File;
import nl.galtatia.euedl.lds.DG12File;
import nl.galtatia.euedl.lds.DG1File;
import nl.galtatia.euedl.lds.DG5File;
import nl.galtatia.euedl.lds.DrivingLicenseFile;
import nl.galtatia.logging.data.API;
import nl.galtatia.logging.data.App;
import nl.galtatia.logging.data.Chip;
import nl.galtatia.logging.data.DeviceInfo;
import nl.galtatia.logging.data.DocumentMetadata;
import nl.galtatia.logging.data.ExceptionLogItem;
import nl.galtatia.logging.data.Lib;
import nl.galtatia.logging.data.LogMessage;
import nl.galtatia.logging.data.MRTDConfigurationPreferences;
import nl.galtatia.logging.data.MRZOCR;
import nl.galtatia.logging.data.NFC;
import nl.galtatia.logging.data.NFCCommunicationStatusCodeCount;
import nl.galtatia.logging.data.NFCCommunicationStatusCodeCounts;
import nl.galtatia.logging.data.NFCPerformanceMetric;
import nl.galtatia.logging.data.VIZ;
import nl.galtatia.logging.data.VIZCapture;
import nl.galtatia.logging.data.VIZCaptureRequest;
import nl.galtatia.logging.data.VIZCaptureResult;
import nl.galtatia.logging.data.VIZCaptureTrace;
import nl.galtatia.logging.data.api.Metadata;
import nl.galtatia.logging.data.lds.datagroups.Document;
import nl.galtatia.logging.data.lds.datagroups.icao.ICAODG1;
import nl.galtatia.mrtd.model.AccessControlLimitation;
import nl.galtatia.mrtd.model.AccessControlPreference;
import nl.galtatia.mrtd.model.AccessControlStatus;
import nl.galtatia.mrtd.model.ChipType;
import nl.galtatia.mrtd.model.ExtendedLengthAPDUPreference;
import nl.galtatia.mrtd.model.MRTDConfiguration;
import nl.galtatia.mrtd.model.NFCAttempt;
import nl.galtatia.mrtd.model.NFCChipSupport;
import nl.galtatia.mrtd.model.NFCPerformanceMetrics;
import nl.galtatia.mrtd.model.NFCReadLocation;
import nl.galtatia.mrtd.model.ReadIDSession;
import nl.galtatia.mrtd.model.VIZImage;
import nl.galtatia.mrtd.model.VIZImages;
import nl.galtatia.mrtd.model.VerificationStatus;
import nl.galtatia.mrtd.model.api.APICall;

import strings.StringDecoder;

import org.jmrtd.lds.LDSFile;
import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.icao.DG14File;
import org.jmrtd.lds.icao.DG15File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.icao.DG7File;

/**
 * Holds the per-session state. logMessage and readIDSession are mutable and are replaced or filled
 * in place, so one instance is meant to describe one read session. No method synchronizes, so
 * concurrent calls on the same instance can interleave their lazy creation of branches.
 */
public class SemanticLogger
implements Loggable
{
    private static final String NULL_PHASE = null;
    private static final String PHASE = null;
    private static final String UNKNOWN_METHOD = null;
    private static final String UNKNOWN_PHASE = null;
    private static final String UNKNOWN_VIZ_KIND = null;
    private final AccessControlProjector accessControlprojector;
    private final EDLDataGroupsProjector edlDataGroupsProjector;
    private final Level logLevel;
    /**
     * Root of the data tree. It may be null until a getInit helper or a constructor sets it, and
     * the beforeChange and afterChange hooks may replace it after each change.
     */
    private LogMessage logMessage;
    private final MiscProjector miscProjector;
    private final ProjectionSupport projectionSupport;
    /**
     * Root of the model tree. It is optional: exception logging mirrors into it only when it is
     * already set, while other model writes create it through getInitReadIDSession.
     */
    private ReadIDSession readIDSession;
    private final VerificationProjector verificationProjector;
    private final VIZProjector vizProjector;
    private final ICAODataGroupsProjector icaoDataGroupsProjector;
    /**
     * Receives the plain log records and decides through isLoggable which levels are recorded at
     * all. setLogger can replace it after construction.
     */
    private Logger logger;
    
    static
    {
        // StringDecoder must be initialized for this class before any decode call made by the
        // methods below, and the static initializer guarantees that order.
        StringDecoder.init(SemanticLogger.class, 254);
    }
    
    /**
     * Starts with no LogMessage and no ReadIDSession. Both are created lazily on the first write
     * that needs them.
     */
    protected SemanticLogger() {
        this(null);
    }
    
    /**
     * Maps each model chip type through the misc projector. Types with no data counterpart are
     * skipped, so the result can be shorter than the input or empty. A null array would throw
     * here, so callers check for null first.
     */
    private List<nl.galtatia.logging.data.ChipType> fromModelChipTypes(final ChipType[] chipTypes) {
        final List<nl.galtatia.logging.data.ChipType> arrayList = new ArrayList<>();
        for (final ChipType chipType : chipTypes) {
            final Optional<nl.galtatia.logging.data.ChipType> value = this.miscProjector.fromChipType(chipType);
            if (value.isPresent()) {
                arrayList.add(value.get());
            }
        }
        return arrayList;
    }
    
    /**
     * Ensures the data tree has an exception list and returns that same list, so callers can
     * append to it directly. getInitLogMessage runs first, which makes this.logMessage non-null
     * before the setter call.
     */
    private List<ExceptionLogItem> getInitExceptionLogItems() {
        List<ExceptionLogItem> exceptionLogItems = this.getInitLogMessage().getExceptionLogItems();
        if (exceptionLogItems == null) {
            exceptionLogItems = new ArrayList<ExceptionLogItem>();
            this.logMessage.setExceptionLogItems(exceptionLogItems);
        }
        return exceptionLogItems;
    }
    
    /**
     * Creates the model session on first use and gives it a random UUID as its session id. Later
     * calls return the same session, so the id stays fixed for this logger unless setReadIDSession
     * replaces it.
     */
    private ReadIDSession getInitReadIDSession() {
        if (this.readIDSession != null) {
            return this.readIDSession;
        }
        this.readIDSession = new ReadIDSession();
        this.readIDSession.setSessionId(UUID.randomUUID().toString());
        return this.readIDSession;
    }
    
    /**
     * Resolves the data-tree list for one phase, creating the NFC node and its counts container
     * first if needed.
     */
    private List<NFCCommunicationStatusCodeCount> nfcCommunicationStatusCodeCountsOfPhase(final NFCReaderPhase nfcReaderPhase) {
        return this.selectStatusCodeCountsOfPhase(nfcReaderPhase, this.getInitNFCCommunicationStatusCodeCounts());
    }
    
    /**
     * Picks the list that belongs to the phase. A phase outside the four handled ones reaches the
     * default branch and throws IllegalStateException. A null phase throws NullPointerException
     * from the switch itself, so callers reject null before calling.
     */
    private List<NFCCommunicationStatusCodeCount> selectStatusCodeCountsOfPhase(final NFCReaderPhase nfcReaderPhase, final NFCCommunicationStatusCodeCounts nfcCommunicationStatusCodeCounts) {
        switch (nfcReaderPhase) {
            default: {
                throw new IllegalStateException(StringDecoder.decode(25136));
            }
            case VERIFICATION: {
                return nfcCommunicationStatusCodeCounts.getVerification();
            }
            case LDS_BUFFERING: {
                return nfcCommunicationStatusCodeCounts.getLdsBuffering();
            }
            case DOCUMENT: {
                return nfcCommunicationStatusCodeCounts.getDocument();
            }
            case ACCESS_CONTROL: {
                return nfcCommunicationStatusCodeCounts.getAccessControl();
            }
        }
    }
    
    /**
     * Model-tree twin of selectStatusCodeCountsOfPhase with the same phase mapping, so both trees
     * file a status code under the same phase.
     */
    private List<nl.galtatia.mrtd.model.NFCCommunicationStatusCodeCount> selectStatusCodeCountsOfPhaseModel(final NFCReaderPhase nfcReaderPhase, final nl.galtatia.mrtd.model.NFCCommunicationStatusCodeCounts nfcCommunicationStatusCodeCounts) {
        switch (nfcReaderPhase) {
            default: {
                throw new IllegalStateException(StringDecoder.decode(25137));
            }
            case VERIFICATION: {
                return nfcCommunicationStatusCodeCounts.getVerification();
            }
            case LDS_BUFFERING: {
                return nfcCommunicationStatusCodeCounts.getLdsBuffering();
            }
            case DOCUMENT: {
                return nfcCommunicationStatusCodeCounts.getDocument();
            }
            case ACCESS_CONTROL: {
                return nfcCommunicationStatusCodeCounts.getAccessControl();
            }
        }
    }
    
    /**
     * Writes the fast-capture flag into the data tree's capture request for the given side,
     * creating the capture and request when absent. A null image type does nothing. The model tree
     * does not receive this flag here.
     */
    private void setVIZFastCaptureMode(final ImageType imageType, final boolean fastCaptureMode) {
        if (imageType == null) {
            return;
        }
        final VIZCapture initVizCapture = this.getInitVizCapture(imageType);
        VIZCaptureRequest vizCaptureRequest;
        if ((vizCaptureRequest = initVizCapture.getRequest()) == null) {
            vizCaptureRequest = new VIZCaptureRequest();
            initVizCapture.setRequest(vizCaptureRequest);
        }
        vizCaptureRequest.setFastCaptureMode(fastCaptureMode);
    }
    
    /**
     * Delegates to the shared projection support, so string comparison follows one rule across all
     * projectors.
     */
    @Override
    public Boolean equalsUnlessNull(final String s, final String s2) {
        return this.projectionSupport.compareStrings(s, s2).toBoolean();
    }
    
    /**
     * Each getInit helper follows the same pattern: read the child, and if it is null create it
     * and attach it to the parent, then return it. Repeated calls therefore return the same object
     * and never overwrite data that is already there.
     */
    API getInitAPI() {
        API api;
        if ((api = this.getInitLogMessage().getApi()) == null) {
            api = new API();
            this.logMessage.setApi(api);
        }
        return api;
    }
    
    /**
     * The call to getInitAPI runs first, so logMessage.getApi() is non-null by the time the new
     * Metadata is attached.
     */
    Metadata getInitAPIMetadata() {
        Metadata metadata;
        if ((metadata = this.getInitAPI().getMetadata()) == null) {
            metadata = new Metadata();
            this.logMessage.getApi().setMetadata(metadata);
        }
        return metadata;
    }
    
    /**
     * Relies on getInitAPIModel having created this.readIDSession and its API first, which makes
     * the direct field access on the next lines non-null.
     */
    nl.galtatia.mrtd.model.api.Metadata getInitAPIMetadataModel() {
        nl.galtatia.mrtd.model.api.Metadata metadata;
        if ((metadata = this.getInitAPIModel().getMetadata()) == null) {
            metadata = new nl.galtatia.mrtd.model.api.Metadata();
            this.readIDSession.getApi().setMetadata(metadata);
        }
        return metadata;
    }
    
    nl.galtatia.mrtd.model.API getInitAPIModel() {
        nl.galtatia.mrtd.model.API api;
        if ((api = this.getInitReadIDSession().getApi()) == null) {
            api = new nl.galtatia.mrtd.model.API();
            this.readIDSession.setApi(api);
        }
        return api;
    }
    
    /**
     * Creates the back-side capture in the data tree on demand. getInitViz guarantees
     * logMessage.getViz() is non-null before the setter.
     */
    public VIZCapture getInitBackVizCapture() {
        VIZCapture vizCapture;
        if ((vizCapture = this.getInitViz().getBack()) == null) {
            vizCapture = new VIZCapture();
            this.logMessage.getViz().setBack(vizCapture);
        }
        return vizCapture;
    }
    
    /**
     * Model-tree back capture, created on demand. getInitVizModel has already created
     * this.readIDSession and its VIZ node.
     */
    public nl.galtatia.mrtd.model.VIZCapture getInitBackVizCaptureModel() {
        nl.galtatia.mrtd.model.VIZCapture back;
        if ((back = this.getInitVizModel().getBack()) == null) {
            back = new nl.galtatia.mrtd.model.VIZCapture();
            this.readIDSession.getViz().setBack(back);
        }
        return back;
    }
    
    /**
     * Chains through getInitBackVizCapture, so calling it alone builds the whole path LogMessage,
     * VIZ, back capture and result.
     */
    public VIZCaptureResult getInitBackVizCaptureResult() {
        VIZCaptureResult vizCaptureResult;
        if ((vizCaptureResult = this.getInitBackVizCapture().getResult()) == null) {
            vizCaptureResult = new VIZCaptureResult();
            this.logMessage.getViz().getBack().setResult(vizCaptureResult);
        }
        return vizCaptureResult;
    }
    
    /**
     * Chip node of the data tree. The access control and verification projections write into the
     * sub-objects of this node.
     */
    public Chip getInitChip() {
        Chip chip;
        if ((chip = this.getInitLogMessage().getChip()) == null) {
            chip = new Chip();
            this.logMessage.setChip(chip);
        }
        return chip;
    }
    
    /**
     * Custom-image capture in the data tree, built the same way as the front and back ones.
     */
    public VIZCapture getInitCustomVizCapture() {
        VIZCapture vizCapture;
        if ((vizCapture = this.getInitViz().getCustom()) == null) {
            vizCapture = new VIZCapture();
            this.logMessage.getViz().setCustom(vizCapture);
        }
        return vizCapture;
    }
    
    public nl.galtatia.mrtd.model.VIZCapture getInitCustomVizCaptureModel() {
        nl.galtatia.mrtd.model.VIZCapture back;
        if ((back = this.getInitVizModel().getCustom()) == null) {
            back = new nl.galtatia.mrtd.model.VIZCapture();
            this.readIDSession.getViz().setCustom(back);
        }
        return back;
    }
    
    /**
     * Result node of the custom capture. projectImage writes quality criteria and features into
     * it.
     */
    public VIZCaptureResult getInitCustomVizCaptureResult() {
        VIZCaptureResult vizCaptureResult;
        if ((vizCaptureResult = this.getInitCustomVizCapture().getResult()) == null) {
            vizCaptureResult = new VIZCaptureResult();
            this.logMessage.getViz().getCustom().setResult(vizCaptureResult);
        }
        return vizCaptureResult;
    }
    
    /**
     * ICAO DG1 node, which the ICAO projector fills in place rather than replacing.
     */
    public ICAODG1 getInitDg1() {
        ICAODG1 dg1;
        if ((dg1 = this.getInitDocument().getDg1()) == null) {
            dg1 = new ICAODG1();
            this.logMessage.getDocument().setDg1(dg1);
        }
        return dg1;
    }
    
    /**
     * Document node holding all projected data groups. The log(Document) overload replaces it
     * wholesale.
     */
    Document getInitDocument() {
        Document document;
        if ((document = this.getInitLogMessage().getDocument()) == null) {
            document = new Document();
            this.logMessage.setDocument(document);
        }
        return document;
    }
    
    DocumentMetadata getInitDocumentMetadata() {
        DocumentMetadata documentMetadata;
        if ((documentMetadata = this.getInitLogMessage().getDocumentMetadata()) == null) {
            documentMetadata = new DocumentMetadata();
            this.logMessage.setDocumentMetadata(documentMetadata);
        }
        return documentMetadata;
    }
    
    /**
     * Uses getInitReadIDSession on both the read and the write, so it works even when no session
     * existed before the call.
     */
    nl.galtatia.mrtd.model.DocumentMetadata getInitDocumentMetadataModel() {
        nl.galtatia.mrtd.model.DocumentMetadata documentMetadata;
        if ((documentMetadata = this.getInitReadIDSession().getDocumentMetadata()) == null) {
            documentMetadata = new nl.galtatia.mrtd.model.DocumentMetadata();
            this.getInitReadIDSession().setDocumentMetadata(documentMetadata);
        }
        return documentMetadata;
    }
    
    public VIZCapture getInitFrontVizCapture() {
        VIZCapture vizCapture;
        if ((vizCapture = this.getInitViz().getFront()) == null) {
            vizCapture = new VIZCapture();
            this.logMessage.getViz().setFront(vizCapture);
        }
        return vizCapture;
    }
    
    public nl.galtatia.mrtd.model.VIZCapture getInitFrontVizCaptureModel() {
        nl.galtatia.mrtd.model.VIZCapture front;
        if ((front = this.getInitVizModel().getFront()) == null) {
            front = new nl.galtatia.mrtd.model.VIZCapture();
            this.readIDSession.getViz().setFront(front);
        }
        return front;
    }
    
    /**
     * Front-side result node. Calling it alone builds the whole path from LogMessage down to the
     * result.
     */
    public VIZCaptureResult getInitFrontVizCaptureResult() {
        VIZCaptureResult vizCaptureResult;
        if ((vizCaptureResult = this.getInitFrontVizCapture().getResult()) == null) {
            vizCaptureResult = new VIZCaptureResult();
            this.logMessage.getViz().getFront().setResult(vizCaptureResult);
        }
        return vizCaptureResult;
    }
    
    /**
     * Lib node of the data tree. The model Lib overload projects into this object in place.
     */
    Lib getInitLib() {
        Lib lib;
        if ((lib = this.getInitLogMessage().getLib()) == null) {
            lib = new Lib();
            this.logMessage.setLib(lib);
        }
        return lib;
    }
    
    nl.galtatia.mrtd.model.Lib getInitLibModel() {
        nl.galtatia.mrtd.model.Lib lib;
        if ((lib = this.getInitReadIDSession().getLib()) == null) {
            lib = new nl.galtatia.mrtd.model.Lib();
            this.readIDSession.setLib(lib);
        }
        return lib;
    }
    
    /**
     * The single place that creates the data-tree root. The other data getInit helpers go through
     * it, which is why they can then use this.logMessage directly.
     */
    LogMessage getInitLogMessage() {
        if (this.logMessage == null) {
            this.logMessage = new LogMessage();
        }
        return this.logMessage;
    }
    
    /**
     * The preferences hang under the Lib node, so the first write of a preference also creates Lib
     * when it is missing.
     */
    MRTDConfigurationPreferences getInitMRTDConfigurationPreferences() {
        final Lib initLib = this.getInitLib();
        MRTDConfigurationPreferences mrtdConfigurationPreferences;
        if ((mrtdConfigurationPreferences = initLib.getMRTDConfigurationPreferences()) == null) {
            mrtdConfigurationPreferences = new MRTDConfigurationPreferences();
            initLib.setMRTDConfigurationPreferences(mrtdConfigurationPreferences);
        }
        return mrtdConfigurationPreferences;
    }
    
    nl.galtatia.mrtd.model.MRTDConfigurationPreferences getInitMRTDConfigurationPreferencesModel() {
        final nl.galtatia.mrtd.model.Lib initLibModel = this.getInitLibModel();
        nl.galtatia.mrtd.model.MRTDConfigurationPreferences mrtdConfigurationPreferences;
        if ((mrtdConfigurationPreferences = initLibModel.getMRTDConfigurationPreferences()) == null) {
            mrtdConfigurationPreferences = new nl.galtatia.mrtd.model.MRTDConfigurationPreferences();
            initLibModel.setMRTDConfigurationPreferences(mrtdConfigurationPreferences);
        }
        return mrtdConfigurationPreferences;
    }
    
    /**
     * NFC node of the data tree. Battery, timing, tag, attempt and status code writes all land
     * here.
     */
    NFC getInitNFC() {
        NFC nfc;
        if ((nfc = this.getInitLogMessage().getNFC()) == null) {
            nfc = new NFC();
            this.logMessage.setNFC(nfc);
        }
        return nfc;
    }
    
    /**
     * The misc projector owns how the counts container is attached to the NFC node. This method
     * only ensures the NFC node exists first.
     */
    NFCCommunicationStatusCodeCounts getInitNFCCommunicationStatusCodeCounts() {
        return this.miscProjector.getInitStatusCodeCounts(this.getInitNFC());
    }
    
    /**
     * Apart from creating the model NFC node, this also guarantees that its performance metrics
     * object exists. log(NFCReaderPhase, ...) depends on that when it uses the metrics without a
     * null check.
     */
    nl.galtatia.mrtd.model.NFC getInitNFCModel() {
        nl.galtatia.mrtd.model.NFC nfc;
        if ((nfc = this.getInitReadIDSession().getNFC()) == null) {
            nfc = new nl.galtatia.mrtd.model.NFC();
            this.readIDSession.setNFC(nfc);
        }
        if (nfc.getNfcPerformanceMetrics() == null) {
            nfc.setNfcPerformanceMetrics(new NFCPerformanceMetrics());
        }
        return nfc;
    }
    
    /**
     * Model-tree counterpart of getInitNFCCommunicationStatusCodeCounts, delegating attachment to
     * the misc projector.
     */
    nl.galtatia.mrtd.model.NFCCommunicationStatusCodeCounts getInitNFCModelCommunicationStatusCodeCounts() {
        return this.miscProjector.getInitModelStatusCodeCounts(this.getInitNFCModel());
    }
    
    /**
     * Maps an image side to its result node. Null gives null, and a side other than BACK, FRONT or
     * CUSTOM throws IllegalStateException.
     */
    final VIZCaptureResult getInitVIZCaptureResult(final ImageType imageType) {
        if (imageType == null) {
            return null;
        }
        switch (imageType) {
            default: {
                throw new IllegalStateException(StringDecoder.decode(25140));
            }
            case BACK: {
                return this.getInitBackVizCaptureResult();
            }
            case FRONT: {
                return this.getInitFrontVizCaptureResult();
            }
            case CUSTOM: {
                return this.getInitCustomVizCaptureResult();
            }
        }
    }
    
    public VIZ getInitViz() {
        VIZ viz;
        if ((viz = this.getInitLogMessage().getViz()) == null) {
            viz = new VIZ();
            this.logMessage.setViz(viz);
        }
        return viz;
    }
    
    /**
     * Maps an image side to its data-tree capture and creates it if needed. A null type returns
     * null, so callers must check the type before dereferencing the result.
     */
    final VIZCapture getInitVizCapture(final ImageType imageType) {
        if (imageType == null) {
            return null;
        }
        switch (imageType) {
            default: {
                throw new IllegalStateException(StringDecoder.decode(25141));
            }
            case BACK: {
                return this.getInitBackVizCapture();
            }
            case FRONT: {
                return this.getInitFrontVizCapture();
            }
            case CUSTOM: {
                return this.getInitCustomVizCapture();
            }
        }
    }
    
    /**
     * Creates the model image holder with all three images null. logFront, logBack and logCustom
     * then each fill their own slot.
     */
    public VIZImages getInitVizImages() {
        VIZImages vizImages;
        if ((vizImages = this.getInitReadIDSession().getVIZImages()) == null) {
            vizImages = new VIZImages(null, null, null);
            this.readIDSession.setVIZImages(vizImages);
        }
        return vizImages;
    }
    
    public nl.galtatia.mrtd.model.VIZ getInitVizModel() {
        nl.galtatia.mrtd.model.VIZ viz;
        if ((viz = this.getInitReadIDSession().getViz()) == null) {
            viz = new nl.galtatia.mrtd.model.VIZ();
            this.readIDSession.setViz(viz);
        }
        return viz;
    }
    
    public Level getLogLevel() {
        return this.logLevel;
    }
    
    public LogMessage getLogMessage() {
        return this.logMessage;
    }
    
    ReadIDSession getReadIDSession() {
        return this.readIDSession;
    }
    
    /**
     * A null level is never loggable. Otherwise the decision follows the configured Logger's
     * level.
     */
    @Override
    public boolean isLoggable(final Level level) {
        return level != null && this.logger.isLoggable(level);
    }
    
    @Override
    public boolean isNullOrEmpty(final String s) {
        // Delegates to the shared projection support's blank check.
        return this.projectionSupport.isBlank(s);
    }
    
    /**
     * A null status only runs the afterChange hook. Otherwise the projector writes into the chip's
     * existing access control status object instead of replacing it.
     */
    @Override
    public Loggable log(final AccessControlStatus accessControlStatus) {
        if (accessControlStatus == null) {
            this.afterChange();
            return this;
        }
        try {
            this.beforeChange();
            this.accessControlprojector.project(accessControlStatus, this.getInitChip().getAccessControlStatus());
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25167), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Stores the model capture and image in the session, then projects them into the data tree and
     * records the fast-capture flag. When vizImage is null, projectImage stops early. The data
     * capture still gets created, but only the fast-capture flag is set on it.
     */
    @Override
    public Loggable logBack(final nl.galtatia.mrtd.model.VIZCapture vizCapture, final VIZImage vizImage, final boolean fastCaptureMode) {
        if (vizCapture == null) {
            return this;
        }
        try {
            this.beforeChange();
            this.getInitVizModel().setBack(vizCapture);
            this.getInitVizImages().setBackVizImage(vizImage);
            this.projectImage(ImageType.BACK, vizCapture, vizImage);
            this.setVIZFastCaptureMode(ImageType.BACK, fastCaptureMode);
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25183), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    @Override
    public Loggable logChipRead(final boolean chipRead) {
        try {
            this.beforeChange();
            this.getInitChip().setChipRead(chipRead);
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25184), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Same flow as logBack but for the custom image slot, so the two sides stay separate in both
     * trees.
     */
    @Override
    public Loggable logCustom(final nl.galtatia.mrtd.model.VIZCapture vizCapture, final VIZImage vizImage, final boolean fastCaptureMode) {
        if (vizCapture == null) {
            return this;
        }
        try {
            this.beforeChange();
            this.getInitVizModel().setCustom(vizCapture);
            this.getInitVizImages().setCustomVizImage(vizImage);
            this.projectImage(ImageType.CUSTOM, vizCapture, vizImage);
            this.setVIZFastCaptureMode(ImageType.CUSTOM, fastCaptureMode);
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25185), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Writes the same timestamp to both trees. A null timestamp is passed through unchanged to
     * both.
     */
    @Override
    public Loggable logDocumentMetaDataCreationTimestamp(final Long creationTimestamp) {
        try {
            this.beforeChange();
            this.getInitDocumentMetadataModel().setCreationTimestamp(creationTimestamp);
            this.getInitDocumentMetadata().setCreationTimestamp(creationTimestamp);
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25186), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * The model tree stores the enum itself, while the data tree stores its name as produced by
     * the projection support.
     */
    @Override
    public Loggable logDocumentMetaDataSource(final nl.galtatia.mrtd.model.DocumentMetadata.Source source) {
        try {
            this.beforeChange();
            this.getInitDocumentMetadataModel().setSource(source);
            this.getInitDocumentMetadata().setSource(this.projectionSupport.toName(source));
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25187), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Forwards each item to the single-item overload, which adds it to both trees. Null and empty
     * collections are ignored, and null items are skipped by that overload.
     */
    @Override
    public Loggable logExceptions(final Collection<nl.galtatia.mrtd.model.ExceptionLogItem> collection) {
        if (collection != null && !collection.isEmpty()) {
            final Iterator<nl.galtatia.mrtd.model.ExceptionLogItem> iterator = collection.iterator();
            while (iterator.hasNext()) {
                this.log(iterator.next());
            }
        }
        return this;
    }
    
    /**
     * Same flow as logBack but for the front image slot.
     */
    @Override
    public Loggable logFront(final nl.galtatia.mrtd.model.VIZCapture vizCapture, final VIZImage vizImage, final boolean fastCaptureMode) {
        if (vizCapture == null) {
            return this;
        }
        try {
            this.beforeChange();
            this.getInitVizModel().setFront(vizCapture);
            this.getInitVizImages().setFrontVizImage(vizImage);
            this.projectImage(ImageType.FRONT, vizCapture, vizImage);
            this.setVIZFastCaptureMode(ImageType.FRONT, fastCaptureMode);
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25188), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Stores the call in the model tree under the selected metadata slot. Any selector other than
     * the two handled ones reaches the default branch, and that IllegalStateException is caught
     * and logged below. A null selector does nothing.
     */
    void logModel(final APICallSelector apiCallSelector, final APICall apiCall) {
        if (apiCallSelector == null) {
            return;
        }
        try {
            switch (apiCallSelector) {
                default: {
                    throw new IllegalStateException(StringDecoder.decode(25189));
                }
                case METADATA_GET_DEVICE_INFO: {
                    this.getInitAPIMetadataModel().setGetDeviceInfo(apiCall);
                    return;
                }
                case METADATA_GET_DOCUMENT_INFO: {
                    this.getInitAPIMetadataModel().setGetDocumentInfo(apiCall);
                }
            }
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25190), ex);
        }
    }
    
    /**
     * Has no try block of its own. Each helper catches and logs its own exceptions, so one tree
     * can record the attempt even when the other fails.
     */
    @Override
    public Loggable logNFCAttempt(final MRTDConfiguration.AccessControlPriority accessControlPriority, final Boolean extendedLengthEnabled, final Long timestamp, final Integer resumeAttempts) {
        this.beforeChange();
        this.logNFCModelAttempt(accessControlPriority, extendedLengthEnabled, timestamp);
        this.logNFCReadIDAnalyticsAttempt(accessControlPriority, extendedLengthEnabled, timestamp, resumeAttempts);
        this.afterChange();
        return this;
    }
    
    /**
     * Stored only in the data tree. The battery level is kept as given, with no range check.
     */
    @Override
    public Loggable logNFCBatteryStatus(final boolean batterySavingOrLowPowerMode, final float batteryLevel) {
        try {
            this.beforeChange();
            final NFC initNFC = this.getInitNFC();
            initNFC.setBatterySavingOrLowPowerMode(batterySavingOrLowPowerMode);
            initNFC.setBatteryLevel(batteryLevel);
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25191), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Keeps a run-length list of APDU status words per phase, kept the same in both trees. For
     * example, calls with 0x9000 count 1, then 0x9000 count 2, then 0x6A82 count 1 give [9000:3,
     * 6A82:1]. Invalid input is rejected before beforeChange, but the finally block still runs
     * afterChange.
     */
    @Override
    public Loggable logNFCCommunicationStatusCode(final NFCReaderPhase nfcReaderPhase, final int statusCode, final int count) {
        try {
            if (nfcReaderPhase == null) {
                return this.log(Level.SEVERE, new NullPointerException(StringDecoder.decode(25192)));
            }
            if (statusCode < 0) {
                return this.log(Level.SEVERE, new IllegalArgumentException(String.format(StringDecoder.decode(25193), statusCode)));
            }
            // count is the number of occurrences to add. It must be at least 1, so a zero or negative
            // count is rejected rather than creating an empty or shrinking entry.
            if (count < 1) {
                return this.log(Level.SEVERE, new IllegalArgumentException(String.format(StringDecoder.decode(25194), count)));
            }
            // The upper bound of 65535 keeps the code within two bytes, so the hex text never has
            // more than four digits.
            if (statusCode > 65535) {
                return this.log(Level.SEVERE, new IllegalArgumentException(String.format(StringDecoder.decode(25195), statusCode)));
            }
            // Renders the code as upper-case hex left-padded to four digits, so 0x9000 becomes
            // "9000" and 0x6A82 becomes "6A82". The earlier check caps statusCode at 65535 so the result
            // never exceeds four characters.
            final String padded = this.projectionSupport.formatPadded(Integer.toHexString(statusCode).toUpperCase(), 4, '0');
            this.beforeChange();
            // Both lookups create the phase containers on demand. The data list decides the empty
            // or append path, so both lists must already be the same length.
            final List<NFCCommunicationStatusCodeCount> nfcCommunicationStatusCodeCountsOfPhase = this.nfcCommunicationStatusCodeCountsOfPhase(nfcReaderPhase);
            final List<nl.galtatia.mrtd.model.NFCCommunicationStatusCodeCount> nfcModelCommunicationStatusCodeCountsOfPhase = this.nfcModelCommunicationStatusCodeCountsOfPhase(nfcReaderPhase);
            if (nfcCommunicationStatusCodeCountsOfPhase.isEmpty()) {
                nfcCommunicationStatusCodeCountsOfPhase.add(NFCCommunicationStatusCodeCount.of(padded, count));
                nfcModelCommunicationStatusCodeCountsOfPhase.add(nl.galtatia.mrtd.model.NFCCommunicationStatusCodeCount.of(padded, count));
                return this;
            }
            // Only the last entry is compared. A code that reappears after a different one starts
            // a new run rather than merging into the earlier entry.
            final NFCCommunicationStatusCodeCount nfcCommunicationStatusCodeCount = nfcCommunicationStatusCodeCountsOfPhase.get(nfcCommunicationStatusCodeCountsOfPhase.size() - 1);
            // The model list is indexed with the data list's size. This relies on both lists
            // having been extended together by every earlier call.
            final nl.galtatia.mrtd.model.NFCCommunicationStatusCodeCount nfcCommunicationStatusCodeCount2 = nfcModelCommunicationStatusCodeCountsOfPhase.get(nfcCommunicationStatusCodeCountsOfPhase.size() - 1);
            if (!nfcCommunicationStatusCodeCount.getStatusCode().equals(padded)) {
                nfcCommunicationStatusCodeCountsOfPhase.add(NFCCommunicationStatusCodeCount.of(padded, count));
                nfcModelCommunicationStatusCodeCountsOfPhase.add(nl.galtatia.mrtd.model.NFCCommunicationStatusCodeCount.of(padded, count));
                return this;
            }
            // The same code as the last entry extends that run. Both representations are bumped by
            // count so they stay in step.
            nfcCommunicationStatusCodeCount.setCount(nfcCommunicationStatusCodeCount.getCount() + count);
            nfcCommunicationStatusCodeCount2.setCount(nfcCommunicationStatusCodeCount2.getCount() + count);
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25196), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * The same find time goes to both trees. The read time is recorded separately by
     * logNFCReadTime.
     */
    @Override
    public Loggable logNFCFindTime(final long findTime) {
        try {
            this.beforeChange();
            this.getInitNFC().setFindTime(findTime);
            this.getInitNFCModel().setFindTime(findTime);
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25197), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Appends to the model attempt list, which is assumed to exist on a fresh NFC node. Failures
     * are logged and not rethrown, so logNFCAttempt continues with the data tree.
     */
    void logNFCModelAttempt(final MRTDConfiguration.AccessControlPriority accessControlPriority, final Boolean extendedLengthEnabled, final Long timestamp) {
        try {
            this.getInitNFCModel().getAttempts().add(NFCAttempt.of(accessControlPriority, extendedLengthEnabled, timestamp));
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25198), ex);
        }
    }
    
    /**
     * Each call appends one attempt, but resumeAttempts is a single field on the NFC node and is
     * overwritten. After three calls the node holds three attempts and the resume count from the
     * last call only.
     */
    void logNFCReadIDAnalyticsAttempt(final MRTDConfiguration.AccessControlPriority accessControlPriority, final Boolean extendedLengthEnabled, final Long timestamp, final Integer resumeAttempts) {
        try {
            final nl.galtatia.logging.data.NFCAttempt attempt = nl.galtatia.logging.data.NFCAttempt.of(this.projectionSupport.toName(accessControlPriority), extendedLengthEnabled, timestamp, resumeAttempts);
            final NFC initNFC = this.getInitNFC();
            initNFC.setResumeAttempts(resumeAttempts);
            initNFC.getAttempts().add(attempt);
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25199), ex);
        }
    }
    
    /**
     * Mirrors logNFCFindTime for the read duration and writes it to both trees.
     */
    @Override
    public Loggable logNFCReadTime(final long readTime) {
        try {
            this.beforeChange();
            this.getInitNFC().setReadTime(readTime);
            this.getInitNFCModel().setReadTime(readTime);
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25200), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Data-tree only. The model NFC node receives no copy of this flag.
     */
    @Override
    public Loggable logNFCServiceAbnormalPatternDetected(final boolean nfcServiceAbnormalPatternDetected) {
        try {
            this.beforeChange();
            this.getInitNFC().setNfcServiceAbnormalPatternDetected(nfcServiceAbnormalPatternDetected);
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25201), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * The model tree keeps the caller's list, while the data tree gets an array copy of it. A null
     * list passes the model setter and then throws at toArray, and the catch logs that exception.
     */
    @Override
    public Loggable logNFCTagInfo(final List<String> tagTechnology, final boolean nfcTypeA, final boolean nfcTypeB, final int readAttempts) {
        try {
            this.beforeChange();
            final nl.galtatia.mrtd.model.NFC initNFCModel = this.getInitNFCModel();
            initNFCModel.setTagTechnology(tagTechnology);
            initNFCModel.setNFCTypeA(nfcTypeA);
            initNFCModel.setNFCTypeB(nfcTypeB);
            initNFCModel.setReadAttempts(readAttempts);
            final NFC initNFC = this.getInitNFC();
            initNFC.setTagTechnology(tagTechnology.toArray(new String[0]));
            initNFC.setNFCTypeA(nfcTypeA);
            initNFC.setNFCTypeB(nfcTypeB);
            initNFC.setReadAttempts(readAttempts);
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25202), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Writes the fallback flag to both trees. It is a primitive, so there is no null case.
     */
    @Override
    public Loggable logNFCextendedLengthFallbackTriggered(final boolean extendedLengthFallbackTriggered) {
        try {
            this.beforeChange();
            final NFC initNFC = this.getInitNFC();
            final nl.galtatia.mrtd.model.NFC initNFCModel = this.getInitNFCModel();
            initNFC.setExtendedLengthFallbackTriggered(extendedLengthFallbackTriggered);
            initNFCModel.setExtendedLengthFallbackTriggered(extendedLengthFallbackTriggered);
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25203), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Only sets the version on the data tree's Lib node. There is no beforeChange call before the
     * write, but afterChange still runs in finally.
     */
    @Override
    public Loggable logOCRModelVersion(final String ocrModelVersion) {
        try {
            this.getInitLib().setOCRModelVersion(ocrModelVersion);
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25204), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Data-tree twin of logModel. If the projector yields no value for the call, nothing is
     * stored, so the data tree may miss a call that the model tree recorded.
     */
    void logReadIDAnalytics(final APICallSelector apiCallSelector, final APICall apiCall) {
        if (apiCallSelector == null) {
            return;
        }
        try {
            final Optional<nl.galtatia.logging.data.api.APICall> value;
            if (!(value = this.miscProjector.from(apiCall)).isPresent()) {
                return;
            }
            switch (apiCallSelector) {
                default: {
                    throw new IllegalStateException(StringDecoder.decode(25205));
                }
                case METADATA_GET_DEVICE_INFO: {
                    this.getInitAPIMetadata().setGetDeviceInfo(value.get());
                    return;
                }
                case METADATA_GET_DOCUMENT_INFO: {
                    this.getInitAPIMetadata().setGetDocumentInfo(value.get());
                }
            }
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25206), ex);
        }
    }
    
    /**
     * Takes one clock reading so both trees store the identical millisecond value. The data tree's
     * array is rebuilt by withLongs, while the model list is appended in place.
     */
    @Override
    public Loggable logTagFound() {
        try {
            final long currentTimeMillis = System.currentTimeMillis();
            final NFC initNFC = this.getInitNFC();
            final nl.galtatia.mrtd.model.NFC initNFCModel = this.getInitNFCModel();
            this.beforeChange();
            initNFC.setTagFoundTimestamps(this.projectionSupport.withLongs(currentTimeMillis, initNFC.getTagFoundTimestamps()));
            initNFCModel.getTagFoundTimestamps().add(currentTimeMillis);
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25207), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Same as logTagFound but for tag-lost events, so found and lost timestamps can be paired by
     * position.
     */
    @Override
    public Loggable logTagLost() {
        try {
            final long currentTimeMillis = System.currentTimeMillis();
            final NFC initNFC = this.getInitNFC();
            final nl.galtatia.mrtd.model.NFC initNFCModel = this.getInitNFCModel();
            this.beforeChange();
            initNFC.setTagLostTimestamps(this.projectionSupport.withLongs(currentTimeMillis, initNFC.getTagLostTimestamps()));
            initNFCModel.getTagLostTimestamps().add(currentTimeMillis);
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25208), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Drops empty entries, then sorts what is left lexicographically, so {"NfcB", "IsoDep"}
     * becomes ["IsoDep", "NfcB"]. The data tree's array is replaced, but the model list is
     * appended to, so repeated calls accumulate entries there. If no entry survives filtering,
     * neither tree changes.
     */
    @Override
    public Loggable logTagTechnologies(final String[] array) {
        try {
            if (array == null || array.length == 0) {
                return this;
            }
            final Optional<List<String>> nonEmptyStrings = this.projectionSupport.nonEmptyStrings(array);
            if (nonEmptyStrings.isPresent()) {
                final List<String> list = nonEmptyStrings.get();
                final String[] buffer = new String[list.size()];
                final String[] array2 = list.toArray(buffer);
                Arrays.sort(array2);
                this.beforeChange();
                this.getInitNFC().setTagTechnology(array2);
                Collections.addAll(this.getInitNFCModel().getTagTechnology(), array2);
                return this;
            }
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25209), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * A null value only runs the afterChange hook and leaves both trees' current value in place.
     */
    @Override
    public Loggable logextendedLengthAPDUFallbackSupport(final Boolean extendedLengthAPDUFallbackSupport) {
        if (extendedLengthAPDUFallbackSupport == null) {
            this.afterChange();
            return this;
        }
        try {
            this.beforeChange();
            this.getInitDocumentMetadataModel().setExtendedLengthAPDUFallbackSupport(extendedLengthAPDUFallbackSupport);
            this.getInitDocumentMetadata().setExtendedLengthAPDUFallbackSupport(extendedLengthAPDUFallbackSupport);
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25210), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * The counts container is created before the null check, so even a rejected call leaves an
     * empty container attached. The empty list returned for a null phase is immutable, so callers
     * must not add to it.
     */
    List<nl.galtatia.mrtd.model.NFCCommunicationStatusCodeCount> nfcModelCommunicationStatusCodeCountsOfPhase(final NFCReaderPhase nfcReaderPhase) {
        final nl.galtatia.mrtd.model.NFCCommunicationStatusCodeCounts initNFCModelCommunicationStatusCodeCounts = this.getInitNFCModelCommunicationStatusCodeCounts();
        if (nfcReaderPhase == null) {
            this.log(Level.SEVERE, new IllegalArgumentException(StringDecoder.decode(25211)));
            return Collections.emptyList();
        }
        return this.selectStatusCodeCountsOfPhaseModel(nfcReaderPhase, initNFCModelCommunicationStatusCodeCounts);
    }
    
    /**
     * Projects a VIZ image into the data tree for one side. The capture projection writes into the
     * existing capture object, and quality criteria and features are then set on that side's
     * result. A null type or a null image leaves the data tree unchanged.
     */
    public void projectImage(final ImageType imageType, final nl.galtatia.mrtd.model.VIZCapture vizCapture, final VIZImage vizImage) {
        if (imageType == null) {
            return;
        }
        if (vizImage == null) {
            return;
        }
        this.vizProjector.from(vizCapture, vizImage.getVIZOCRSession(), this.getInitVizCapture(imageType)).unwrap();
        final VIZCaptureResult initvIZCaptureResult = this.getInitVIZCaptureResult(imageType);
        initvIZCaptureResult.setQualityCriteria(this.vizProjector.from(vizImage.getQualityCriteria()).unwrap());
        initvIZCaptureResult.setFeatures(this.vizProjector.from(vizImage.getFeatures()).unwrap());
    }
    
    /**
     * Replaces the whole data tree. A null message here is allowed and the getInit helpers will
     * create a fresh one on next use.
     */
    void setLogMessage(final LogMessage logMessage) {
        this.logMessage = logMessage;
    }
    
    /**
     * Null is rejected, so isLoggable and the error paths that use the logger directly always have
     * a logger to call.
     */
    protected void setLogger(final Logger logger) {
        this.logger = Objects.requireNonNull(logger, StringDecoder.decode(25212));
    }
    
    public void setReadIDSession(final ReadIDSession readIDSession) {
        this.readIDSession = readIDSession;
    }
    
    /**
     * Creates default instances of all projectors and no model session, so exception items go only
     * to the data tree until a session is created or set.
     */
    public SemanticLogger(final LogMessage logMessage) {
        this(logMessage, null, ProjectionSupport.create(), MiscProjector.create(), ICAODataGroupsProjector.create(), EDLDataGroupsProjector.create(), AccessControlProjector.create(), VerificationProjector.create(), VIZProjector.create());
    }
    
    /**
     * Runs the overridable afterChange(LogMessage) hook and stores whatever it returns as the new
     * data tree. If the hook throws, the message is left as it was and the error goes straight to
     * the Logger. It avoids log(...), because that method calls this again.
     */
    void afterChange() {
        try {
            this.logMessage = this.afterChange(this.logMessage);
        }
        catch (Exception ex) {
            this.logger.log(Level.SEVERE, StringDecoder.decode(25138), ex);
        }
    }
    
    /**
     * Same pattern as afterChange: the hook's result replaces logMessage, and a failing hook
     * leaves it unchanged.
     */
    void beforeChange() {
        try {
            this.logMessage = this.beforeChange(this.logMessage);
        }
        catch (Exception ex) {
            this.logger.log(Level.SEVERE, StringDecoder.decode(25139), ex);
        }
    }
    
    /**
     * Like the single-argument constructor but attaches an existing model session, so both trees
     * receive writes from the start.
     */
    public SemanticLogger(final LogMessage logMessage, final ReadIDSession readIDSession) {
        this(logMessage, readIDSession, ProjectionSupport.create(), MiscProjector.create(), ICAODataGroupsProjector.create(), EDLDataGroupsProjector.create(), AccessControlProjector.create(), VerificationProjector.create(), VIZProjector.create());
    }
    
    /**
     * Accepts data-tree chip types directly. A null array clears the chip types. Otherwise a
     * sorted copy is stored, so the caller's array keeps its order and the stored order does not
     * depend on call order.
     */
    @Override
    public Loggable log(final nl.galtatia.logging.data.ChipType[] array) {
        try {
            this.beforeChange();
            final Chip initChip = this.getInitChip();
            if (array == null) {
                initChip.setChipTypes((nl.galtatia.logging.data.ChipType[])null);
                return this;
            }
            final nl.galtatia.logging.data.ChipType[] chipTypes = Arrays.copyOf(array, array.length);
            Arrays.sort(chipTypes);
            initChip.setChipTypes(chipTypes);
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25181), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Wires the collaborators. The log level is fixed to INFO, and the Logger is named after this
     * class until setLogger replaces it.
     */
    SemanticLogger(final LogMessage logMessage, final ReadIDSession readIDSession, final ProjectionSupport projectionSupport, final MiscProjector miscProjector, final ICAODataGroupsProjector icaoDataGroupsProjector, final EDLDataGroupsProjector edlDataGroupsProjector, final AccessControlProjector accessControlprojector, final VerificationProjector verificationProjector, final VIZProjector vizProjector) {
        this.logLevel = Level.INFO;
        this.logMessage = logMessage;
        this.logger = Logger.getLogger(SemanticLogger.class.getName());
        this.projectionSupport = projectionSupport;
        this.miscProjector = miscProjector;
        this.icaoDataGroupsProjector = icaoDataGroupsProjector;
        this.edlDataGroupsProjector = edlDataGroupsProjector;
        this.accessControlprojector = accessControlprojector;
        this.verificationProjector = verificationProjector;
        this.vizProjector = vizProjector;
        this.setReadIDSession(readIDSession);
    }
    
    /**
     * Stores the data-tree device info as given. A null argument runs only the afterChange hook.
     */
    @Override
    public Loggable log(final DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            this.afterChange();
            return this;
        }
        try {
            this.beforeChange();
            this.getInitLogMessage().setDeviceInfo(deviceInfo);
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25160), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Replaces the whole data-tree Document, which discards any data groups projected into the
     * previous one.
     */
    @Override
    public Loggable log(final Document document) {
        if (document == null) {
            this.afterChange();
            return this;
        }
        try {
            this.beforeChange();
            this.getInitLogMessage().setDocument(document);
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25164), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Dispatches on the driving licence file subtype, and each projected group replaces its slot
     * in the Document. DG12 is handed to the two-argument overload with a null string, which runs
     * its own hook pair inside this one. Subtypes not listed are ignored, and the hooks still run.
     */
    @Override
    public Loggable log(final DrivingLicenseFile drivingLicenseFile, final byte... array) {
        if (drivingLicenseFile == null) {
            return this;
        }
        try {
            this.beforeChange();
            final Document initDocument = this.getInitDocument();
            if (drivingLicenseFile instanceof DG1File) {
                initDocument.setEdldg1(this.edlDataGroupsProjector.projectDG1((DG1File)drivingLicenseFile).unwrap());
                return this;
            }
            if (drivingLicenseFile instanceof DG5File) {
                initDocument.setEdldg5(this.edlDataGroupsProjector.projectDG5((DG5File)drivingLicenseFile).unwrap());
                return this;
            }
            if (drivingLicenseFile instanceof DG11File) {
                initDocument.setEdldg11(this.edlDataGroupsProjector.projectDG11((DG11File)drivingLicenseFile).unwrap());
                return this;
            }
            if (drivingLicenseFile instanceof DG12File) {
                return this.log((DG12File)drivingLicenseFile, (String)null);
            }
            if (drivingLicenseFile instanceof COMFile) {
                initDocument.setEdlEFCOM(this.edlDataGroupsProjector.projectCOM((COMFile)drivingLicenseFile).unwrap());
                return this;
            }
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25146), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Delegates with no set, which only matters for the SOD branch.
     */
    @Override
    public Loggable log(final LDSFile ldsFile, final byte... array) {
        return this.log(ldsFile, null, array);
    }
    
    /**
     * Dispatches on the LDS file subtype. The byte arguments are passed on only to the DG14, DG15
     * and SOD projections, and the set only to SOD conversion. Each branch replaces the matching
     * slot in the Document, and file types not listed leave it unchanged.
     */
    @Override
    public Loggable log(final LDSFile ldsFile, final Set<String> set, final byte... array) {
        if (ldsFile == null) {
            return this;
        }
        try {
            this.beforeChange();
            if (ldsFile instanceof DG2File) {
                this.getInitDocument().setDg2(this.icaoDataGroupsProjector.projectDG2((DG2File)ldsFile).unwrap());
                return this;
            }
            if (ldsFile instanceof DG7File) {
                this.getInitDocument().setDg7(this.icaoDataGroupsProjector.projectDG7((DG7File)ldsFile).unwrap());
                return this;
            }
            if (ldsFile instanceof org.jmrtd.lds.icao.DG12File) {
                this.getInitDocument().setDg12(this.icaoDataGroupsProjector.projectDG12File((org.jmrtd.lds.icao.DG12File)ldsFile).unwrap());
                return this;
            }
            if (ldsFile instanceof DG14File) {
                this.getInitDocument().setDg14(this.icaoDataGroupsProjector.projectDG14(array, (DG14File)ldsFile).unwrap());
                return this;
            }
            if (ldsFile instanceof DG15File) {
                this.getInitDocument().setDg15(this.icaoDataGroupsProjector.projectDG15(array, (DG15File)ldsFile).unwrap());
                return this;
            }
            if (ldsFile instanceof org.jmrtd.lds.icao.COMFile) {
                this.getInitDocument().setEFCOM(this.icaoDataGroupsProjector.projectCOMFile((org.jmrtd.lds.icao.COMFile)ldsFile).unwrap());
                return this;
            }
            if (ldsFile instanceof SODFile) {
                this.getInitDocument().setEFSOD(this.verificationProjector.convertSodFile(array, (SODFile)ldsFile, set).unwrap());
            }
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25178), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * The central error sink. Levels below the Logger's threshold are dropped before anything is
     * stored. Otherwise the record goes to the Logger first and is then kept as an exception item
     * in the data tree. It is added to the model tree only when a session already exists, because
     * this path never creates one.
     */
    @Override
    public Loggable log(final Level level, final String s, final Throwable t) {
        if (!this.isLoggable(level)) {
            return this;
        }
        try {
            this.logger.log(level, s, t);
            this.beforeChange();
            final Optional<nl.galtatia.logging.data.ExceptionLogItem> dataExceptionLogItem = this.projectionSupport.toDataExceptionLogItem(t, s, level);
            if (dataExceptionLogItem.isPresent()) {
                // Makes sure the data-tree root exists before its exception list is fetched.
                this.getInitLogMessage();
                this.getInitExceptionLogItems().add(dataExceptionLogItem.get());
            }
            if (this.readIDSession != null) {
                final Optional<nl.galtatia.mrtd.model.ExceptionLogItem> exceptionLogItem = this.projectionSupport.toExceptionLogItem(t, s, level);
                if (exceptionLogItem.isPresent()) {
                    this.getInitReadIDSession().getExceptions().add(exceptionLogItem.get());
                }
            }
            return this;
        }
        catch (Exception ex) {
            // Writes straight to the Logger instead of calling log(...) again, so a failure while
            // recording an error cannot recurse.
            this.logger.log(Level.SEVERE, StringDecoder.decode(25143), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Checks the level here as well, so a filtered level never reaches the default-message
     * overload.
     */
    @Override
    public Loggable log(final Level level, final Throwable t) {
        if (!this.isLoggable(level)) {
            return this;
        }
        return this.log(level, StringDecoder.decode(25144), t);
    }
    
    /**
     * Runs the afterChange hook inside the try and again in finally, so a custom hook sees two
     * calls for one write.
     */
    @Override
    public Loggable log(final MRZOCR mrzocr) {
        if (mrzocr == null) {
            this.afterChange();
            return this;
        }
        try {
            this.beforeChange();
            this.getInitLogMessage().setMRZOCR(mrzocr);
            this.logMessage = this.afterChange(this.logMessage);
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25162), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Projects the OCR result together with the given string before storing it. As in the
     * single-argument overload, the afterChange hook runs twice.
     */
    @Override
    public Loggable log(final String s, final MRZOCR mrzocr) {
        if (mrzocr == null) {
            this.afterChange();
            return this;
        }
        try {
            this.beforeChange();
            this.getInitLogMessage().setMRZOCR(this.projectionSupport.from(s, mrzocr).unwrap());
            this.logMessage = this.afterChange(this.logMessage);
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25142), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Projects the driving licence DG12 with the optional string and replaces the Document's slot
     * for it.
     */
    @Override
    public Loggable log(final DG12File dg12File, final String s) {
        if (dg12File == null) {
            return this;
        }
        try {
            this.beforeChange();
            this.getInitDocument().setEdldg12(this.edlDataGroupsProjector.projectDG12(dg12File, s).unwrap());
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25145), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Replaces the data-tree App with the given object.
     */
    @Override
    public Loggable log(final App app) {
        if (app == null) {
            this.afterChange();
            return this;
        }
        try {
            this.beforeChange();
            this.getInitLogMessage().setApp(app);
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25158), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Replaces the whole data-tree Lib. Preferences stored earlier under the old Lib are discarded
     * with it.
     */
    @Override
    public Loggable log(final Lib lib) {
        if (lib == null) {
            this.afterChange();
            return this;
        }
        try {
            this.beforeChange();
            this.getInitLogMessage().setLib(lib);
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25161), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Stores the model App in the session and a projected copy in the data tree, so both describe
     * the same app.
     */
    @Override
    public Loggable log(final nl.galtatia.mrtd.model.App app) {
        if (app == null) {
            this.afterChange();
            return this;
        }
        try {
            this.beforeChange();
            this.getInitReadIDSession().setApp(app);
            this.getInitLogMessage().setApp(this.miscProjector.from(app).unwrap());
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25168), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Model chip types are mapped first and unmapped values are dropped. A null array clears the
     * chip types, but an array with no mappable values leaves the existing chip types untouched. A
     * non-empty result is sorted before it is stored.
     */
    @Override
    public Loggable log(final ChipType[] array) {
        try {
            this.beforeChange();
            final Chip initChip = this.getInitChip();
            if (array == null) {
                initChip.setChipTypes((nl.galtatia.logging.data.ChipType[])null);
                return this;
            }
            final List<nl.galtatia.logging.data.ChipType> fromModelChipTypes = this.fromModelChipTypes(array);
            if (!fromModelChipTypes.isEmpty()) {
                final nl.galtatia.logging.data.ChipType[] chipTypes = fromModelChipTypes.toArray(new nl.galtatia.logging.data.ChipType[fromModelChipTypes.size()]);
                Arrays.sort(chipTypes);
                initChip.setChipTypes(chipTypes);
                return this;
            }
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25182), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Keeps the model device info in the session and its projection in the data tree.
     */
    @Override
    public Loggable log(final nl.galtatia.mrtd.model.DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            this.afterChange();
            return this;
        }
        try {
            this.beforeChange();
            this.getInitReadIDSession().setDeviceInfo(deviceInfo);
            this.getInitLogMessage().setDeviceInfo(this.miscProjector.from(deviceInfo).unwrap());
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25169), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Same two-tree storage as the Level overload, but the model item is stored as given and only
     * the data item is converted. Errors go straight to the Logger to avoid recursion.
     */
    @Override
    public Loggable log(final nl.galtatia.mrtd.model.ExceptionLogItem exceptionLogItem) {
        if (exceptionLogItem == null) {
            return this;
        }
        try {
            this.beforeChange();
            final Optional<ExceptionLogItem> convertLogItem = this.projectionSupport.convertLogItem(exceptionLogItem);
            if (convertLogItem.isPresent()) {
                this.getInitExceptionLogItems().add(convertLogItem.get());
            }
            if (this.readIDSession != null) {
                this.readIDSession.getExceptions().add(exceptionLogItem);
            }
            return this;
        }
        catch (Exception ex) {
            this.logger.log(Level.SEVERE, StringDecoder.decode(25171), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Unlike the data Lib overload, this one projects into the existing data Lib. Fields the
     * projector does not set, such as an OCR model version, keep their earlier values.
     */
    @Override
    public Loggable log(final nl.galtatia.mrtd.model.Lib lib) {
        if (lib == null) {
            this.afterChange();
            return this;
        }
        try {
            this.beforeChange();
            this.getInitReadIDSession().setLib(lib);
            this.miscProjector.from(lib, this.getInitLib());
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25173), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * The DG1 file is passed along so the DG11 projection can use it. A null DG11 only runs the
     * afterChange hook, and on success that hook runs twice.
     */
    @Override
    public Loggable log(final org.jmrtd.lds.icao.DG11File dg11File, final org.jmrtd.lds.icao.DG1File dg1File) {
        if (dg11File == null) {
            this.afterChange();
            return this;
        }
        try {
            this.beforeChange();
            this.getInitDocument().setDg11(this.icaoDataGroupsProjector.projectDG11(dg11File, dg1File).unwrap());
            this.logMessage = this.afterChange(this.logMessage);
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25179), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Delegates with no image type, so the DG1 projection gets no VIZ side.
     */
    @Override
    public Loggable log(final org.jmrtd.lds.icao.DG1File dg1File, final String s) {
        return this.log(dg1File, null, s);
    }
    
    /**
     * The beforeChange hook runs twice before the projection and afterChange runs twice after it.
     * The projector fills the existing DG1 node rather than replacing it.
     */
    @Override
    public Loggable log(final org.jmrtd.lds.icao.DG1File dg1File, final ImageType imageType, final String s) {
        if (dg1File == null) {
            this.afterChange();
            return this;
        }
        try {
            this.beforeChange();
            this.logMessage = this.beforeChange(this.logMessage);
            this.icaoDataGroupsProjector.projectDG1(dg1File, this.getInitDg1(), imageType, s);
            this.logMessage = this.afterChange(this.logMessage);
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25180), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * The projector writes into the chip's existing verification status object. A null status
     * returns without running either hook.
     */
    @Override
    public Loggable log(final VerificationStatus verificationStatus) {
        if (verificationStatus == null) {
            return this;
        }
        try {
            this.beforeChange();
            this.verificationProjector.convertVerificationStatus(verificationStatus, this.getInitChip().getVerificationStatus());
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25177), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Stores one set of NFC performance figures per phase in both trees, replacing any earlier
     * figures for that phase. Each numeric value must be non-negative and readerStatus is passed
     * on unchecked. For example, a second DOCUMENT call with duration 120 overwrites the first
     * call's document metrics.
     */
    @Override
    public Loggable log(final NFCReaderPhase nfcReaderPhase, final int apduEventCount, final int bytesReceived, final int bytesSent, final int duration, final int maxCommandAPDUSize, final int maxResponseAPDUSize, final String readerStatus) {
        final String prefix = StringDecoder.decode(25148);
        try {
            this.beforeChange();
            // A null phase throws here and the catch logs it, so nothing is stored for that call.
            final String name = Objects.requireNonNull(nfcReaderPhase).name();
            this.projectionSupport.requireNonNegative(apduEventCount, prefix + name + StringDecoder.decode(25149));
            this.projectionSupport.requireNonNegative(bytesReceived, prefix + name + StringDecoder.decode(25150));
            this.projectionSupport.requireNonNegative(bytesSent, StringDecoder.decode(25151) + name + StringDecoder.decode(25152));
            this.projectionSupport.requireNonNegative(duration, prefix + name + StringDecoder.decode(25153));
            this.projectionSupport.requireNonNegative(maxCommandAPDUSize, prefix + name + StringDecoder.decode(25154));
            this.projectionSupport.requireNonNegative(maxResponseAPDUSize, prefix + name + StringDecoder.decode(25155));
            final NFCPerformanceMetric nfcPerformanceMetric = NFCPerformanceMetric.of(apduEventCount, bytesReceived, bytesSent, duration, maxCommandAPDUSize, maxResponseAPDUSize, readerStatus);
            final nl.galtatia.mrtd.model.NFCPerformanceMetric of = nl.galtatia.mrtd.model.NFCPerformanceMetric.of(apduEventCount, bytesReceived, bytesSent, duration, maxCommandAPDUSize, maxResponseAPDUSize, readerStatus);
            final NFC initNFC = this.getInitNFC();
            final nl.galtatia.mrtd.model.NFC initNFCModel = this.getInitNFCModel();
            nl.galtatia.logging.data.NFCPerformanceMetrics nfcPerformanceMetrics;
            if ((nfcPerformanceMetrics = initNFC.getNfcPerformanceMetrics()) == null) {
                nfcPerformanceMetrics = new nl.galtatia.logging.data.NFCPerformanceMetrics();
                initNFC.setNfcPerformanceMetrics(nfcPerformanceMetrics);
            }
            // Non-null because getInitNFCModel creates the metrics holder. The data-tree holder is
            // created just above, so both switch branches can write without checks.
            final NFCPerformanceMetrics nfcPerformanceMetrics2 = initNFCModel.getNfcPerformanceMetrics();
            switch (nfcReaderPhase) {
                default: {
                    throw new IllegalStateException(StringDecoder.decode(25156));
                }
                case VERIFICATION: {
                    nfcPerformanceMetrics2.setVerification(of);
                    nfcPerformanceMetrics.setVerification(nfcPerformanceMetric);
                    return this;
                }
                case LDS_BUFFERING: {
                    nfcPerformanceMetrics2.setLdsBuffering(of);
                    nfcPerformanceMetrics.setLdsBuffering(nfcPerformanceMetric);
                    return this;
                }
                case DOCUMENT: {
                    nfcPerformanceMetrics2.setDocument(of);
                    nfcPerformanceMetrics.setDocument(nfcPerformanceMetric);
                    return this;
                }
                case ACCESS_CONTROL: {
                    nfcPerformanceMetrics2.setAccessControl(of);
                    nfcPerformanceMetrics.setAccessControl(nfcPerformanceMetric);
                    return this;
                }
            }
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25157), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * The metric is read before any catch block, so a null metric throws to the caller instead of
     * being logged.
     */
    @Override
    public Loggable log(final NFCReaderPhase nfcReaderPhase, final nl.galtatia.mrtd.model.NFCPerformanceMetric nfcPerformanceMetric) {
        return this.log(nfcReaderPhase, nfcPerformanceMetric.getApduEventCount(), nfcPerformanceMetric.getBytesReceived(), nfcPerformanceMetric.getBytesSent(), nfcPerformanceMetric.getDuration(), nfcPerformanceMetric.getMaxCommandAPDUSize(), nfcPerformanceMetric.getMaxResponseAPDUSize(), nfcPerformanceMetric.getReaderStatus());
    }
    
    /**
     * Replaces the data-tree NFC node. A null argument clears it, and the next NFC write creates
     * an empty one.
     */
    @Override
    public Loggable log(final NFC nfc) {
        try {
            this.beforeChange();
            this.getInitLogMessage().setNFC(nfc);
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25163), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Replaces the session's NFC node and the data tree's with its projection. Attempts,
     * timestamps and status counts recorded earlier are discarded with the old nodes.
     */
    @Override
    public Loggable log(final nl.galtatia.mrtd.model.NFC nfc) {
        try {
            this.beforeChange();
            this.getInitReadIDSession().setNFC(nfc);
            this.getInitLogMessage().setNFC(this.miscProjector.from(nfc).unwrap());
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25174), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Replaces the data-tree chip node, including its access control and verification status
     * objects. Null is stored as given.
     */
    @Override
    public Loggable log(final Chip chip) {
        try {
            this.beforeChange();
            this.getInitLogMessage().setChip(chip);
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25159), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * The model tree keeps the enum and the data tree stores its name. A null value only runs the
     * afterChange hook.
     */
    @Override
    public Loggable log(final NFCChipSupport nfcChipSupport) {
        if (nfcChipSupport == null) {
            this.afterChange();
            return this;
        }
        try {
            this.beforeChange();
            this.getInitDocumentMetadataModel().setNfcChipSupport(nfcChipSupport);
            this.getInitDocumentMetadata().setNfcChipSupport(this.projectionSupport.toName(nfcChipSupport));
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25175), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Same two-tree pattern as the chip support overload, for where the chip was read.
     */
    @Override
    public Loggable log(final NFCReadLocation nfcReadLocation) {
        if (nfcReadLocation == null) {
            this.afterChange();
            return this;
        }
        try {
            this.beforeChange();
            this.getInitDocumentMetadataModel().setNfcReadLocation(nfcReadLocation);
            this.getInitDocumentMetadata().setNfcReadLocation(this.projectionSupport.toName(nfcReadLocation));
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25176), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Same two-tree pattern, storing the access control limitation as an enum and as its name.
     */
    @Override
    public Loggable log(final AccessControlLimitation accessControlLimitation) {
        if (accessControlLimitation == null) {
            this.afterChange();
            return this;
        }
        try {
            this.beforeChange();
            this.getInitDocumentMetadataModel().setAccessControlLimitation(accessControlLimitation);
            this.getInitDocumentMetadata().setAccessControlLimitation(this.projectionSupport.toName(accessControlLimitation));
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25165), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Replaces document metadata in both trees. Earlier per-field writes such as the timestamp or
     * source are lost unless the new object carries them.
     */
    @Override
    public Loggable log(final nl.galtatia.mrtd.model.DocumentMetadata documentMetadata) {
        if (documentMetadata == null) {
            this.afterChange();
            return this;
        }
        try {
            this.beforeChange();
            this.getInitReadIDSession().setDocumentMetadata(documentMetadata);
            this.getInitLogMessage().setDocumentMetadata(this.miscProjector.from(documentMetadata).unwrap());
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25170), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Writes the preference under Lib in both trees, creating Lib and the preferences node when
     * missing.
     */
    @Override
    public Loggable log(final AccessControlPreference accessControlPreference) {
        if (accessControlPreference == null) {
            this.afterChange();
            return this;
        }
        try {
            this.beforeChange();
            this.getInitMRTDConfigurationPreferencesModel().setAccessControlPreference(accessControlPreference);
            this.getInitMRTDConfigurationPreferences().setAccessControlPreference(this.projectionSupport.toName(accessControlPreference));
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25166), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Same path as the access control preference, for the extended-length APDU preference.
     */
    @Override
    public Loggable log(final ExtendedLengthAPDUPreference extendedLengthAPDUPreference) {
        if (extendedLengthAPDUPreference == null) {
            this.afterChange();
            return this;
        }
        try {
            this.beforeChange();
            this.getInitMRTDConfigurationPreferencesModel().setExtendedLengthAPDUPreference(extendedLengthAPDUPreference);
            this.getInitMRTDConfigurationPreferences().setExtendedLengthAPDUPreference(this.projectionSupport.toName(extendedLengthAPDUPreference));
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25172), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * The model write and the data write each catch their own errors, so one tree can record the
     * call while the other does not.
     */
    @Override
    public Loggable log(final APICallSelector apiCallSelector, final APICall apiCall) {
        this.beforeChange();
        this.logModel(apiCallSelector, apiCall);
        this.logReadIDAnalytics(apiCallSelector, apiCall);
        this.afterChange();
        return this;
    }
    
    /**
     * Attaches the trace only to the data-tree capture for that side. A null type or trace returns
     * without running either hook.
     */
    @Override
    public Loggable log(final ImageType imageType, final VIZCaptureTrace captureTrace) {
        if (imageType == null) {
            return this;
        }
        if (captureTrace == null) {
            return this;
        }
        try {
            this.beforeChange();
            this.getInitVizCapture(imageType).setCaptureTrace(captureTrace);
            return this;
        }
        catch (Exception ex) {
            this.log(Level.SEVERE, StringDecoder.decode(25147), ex);
            return this;
        }
        finally {
            this.afterChange();
        }
    }
    
    /**
     * Subclass hook called after each change. The returned message becomes the new data tree. The
     * default returns its argument unchanged.
     */
    protected LogMessage afterChange(final LogMessage logMessage) {
        return logMessage;
    }
    
    /**
     * Subclass hook called before each change, with the same replace-by-return rule as
     * afterChange. The default is the identity.
     */
    protected LogMessage beforeChange(final LogMessage logMessage) {
        return logMessage;
    }
}
