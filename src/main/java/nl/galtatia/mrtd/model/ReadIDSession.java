package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import strings.StringDecoder;

public class ReadIDSession implements Serializable, Cloneable {
    /**
     * Snapshot of a session's mutable parts; every nested object is copied on the way in and again
     * on the way out, so neither the session nor the snapshot can alter the other.
     */
    public class ReadIDSessionState implements Serializable {
        private static final long serialVersionUID = 0L;

        private String sammyJankId;
        private DocumentContent documentContent;
        private ConsolidatedIdentityData consolidatedIdentityData;
        private String sessionId;
        private String opaqueId;
        private VIZImages vizImages;

        private NFCSession nfcSession;
        private OCRSession ocrSession;
        private VIZSession vizSession;

        static {
            StringDecoder.register(ReadIDSessionState.class, 1272);
        }

        /**
         * @return the consolidatedIdentityData
         */
        public ConsolidatedIdentityData getConsolidatedIdentityData() {
            // Returns a fresh copy on each call so that restoring the same state twice yields
            // independent objects.
            return null == consolidatedIdentityData ? null : consolidatedIdentityData.copy();
        }

        /**
         * @return the documentContent
         */
        public DocumentContent getDocumentContent() {
            return null == documentContent ? null : documentContent.copy();
        }

        /**
         * @return the nfcSession
         */
        public NFCSession getNFCSession() {
            return null == nfcSession ? null : nfcSession.copy();
        }

        /**
         * @return the ocrSession
         */
        public OCRSession getOCRSession() {
            return null == ocrSession ? null : ocrSession.copy();
        }

        /**
         * @return the opaqueId
         */
        public String getOpaqueId() {
            return opaqueId;
        }

        /**
         * @return the sessionId
         */
        public String getSessionId() {
            return sessionId;
        }

        /**
         * @return the vizImages
         */
        public VIZImages getVIZImages() {
            return null == vizImages ? null : vizImages.copy();
        }

        /**
         * @return the vizSession
         */
        public VIZSession getVIZSession() {
            return null == vizSession ? null : vizSession.copy();
        }

        private ReadIDSessionState(String sammyJankId,
                                   String sessionId,
                                   NFCSession nfcSession,
                                   OCRSession ocrSession,
                                   VIZSession vizSession,
                                   DocumentContent documentContent,
                                   ConsolidatedIdentityData consolidatedIdentityData,
                                   String opaqueId,
                                   VIZImages vizImages) {
            // Kept so that restoreState can refuse a state saved from a different session.
            this.sammyJankId = sammyJankId;
            this.sessionId = sessionId;
            this.nfcSession = null == nfcSession ? null : nfcSession.copy();
            this.ocrSession = null == ocrSession ? null : ocrSession.copy();
            this.vizSession = null == vizSession ? null : vizSession.copy();
            this.documentContent = null == documentContent ? null : documentContent.copy();
            this.consolidatedIdentityData = null == consolidatedIdentityData ? null : consolidatedIdentityData.copy();
            this.opaqueId = opaqueId;
            this.vizImages = null == vizImages ? null : vizImages.copy();
        }

    }

    public final static String QUERY_SESSION_BY_ID = null;
    public final static String QUERY_SESSIONS_BY_ID = null;
    public final static String QUERY_SESSIONS_FOR_ACCOUNT = null;
    public final static String QUERY_SESSION_EXISTS = null;
    public final static String QUERY_COUNT = null;
    public final static String QUERY_COUNT_FOR_ACCOUNT = null;
    public final static String QUERY_SESSION_IDS = null;
    public final static String QUERY_SESSION_IDS_FOR_ACCOUNT = null;
    public final static String QUERY_SESSION_IDS_WHERE_FINISHED = null;
    public final static String QUERY_SESSION_IDS_FOR_ACCOUNT_WHERE_FINISHED = null;
    public final static String QUERY_SESSIONS = null;

    public final static String QUERY_BULK_DELETE_SESSIONS = null;
    public final static String QUERY_OLD_SESSIONS_TIMESTAMP = null;
    public final static String QUERY_PARAMETER_ACCOUNT_ID = null;
    public final static String QUERY_PARAMETER_SESSION_ID = null;
    public final static String QUERY_PARAMETER_SESSION_IDS = null;
    public final static String QUERY_PARAMETER_TIMESTAMP = null;
    public final static String QUERY_PARAMETER_FINISHED = null;

    private final static long MAX_SESSION_EXPIRY_TIME = 0;

    @Deprecated
    public final static String QUERY_OLD_SESSIONS = null;

    @Deprecated
    public final static String QUERY_PARAMETER_DATE = null;

    private static final long serialVersionUID = 0L;

    /**
     * Package-private fields are read and written directly by other classes in this package,
     * bypassing the setters and their checks.
     */
    String opaqueId;
    private String sammyJankId;
    API api;
    Chip chip;
    String clientId;
    ConsolidatedIdentityData consolidatedIdentityData;
    private NFC nfc;
    NFCSession nfcSession;
    OCRSession ocrSession;
    VIZSession vizSession;
    String sessionId;

    VIZ viz;
    VIZImages vizImages;
    App app;
    private DocumentMetadata documentMetadata;
    DocumentContent documentContent;
    MRZOCR mrzOCR;
    Lib lib;
    DeviceInfo deviceInfo;

    Set<DGsEnum> icaoDgsFilter;

    Date creationDate;

    String deviceId;
    Date expiryDate;
    long creationMillis;
    long expiryMillis;
    String instanceId;
    String customerApplicationReference;
    /**
     * Initialized here so a new session never returns null exceptions or internal state;
     * setExceptions may still replace the list with null.
     */
    List<ExceptionLogItem> exceptions = new ArrayList<>();
    Map<String, Serializable> internalState = new HashMap<>();

    static {
        StringDecoder.register(ReadIDSession.class, 246);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow clone: the clone shares every nested object, list and map with this session,
        // including internalState and exceptions.
        return super.clone();
    }

    /**
     * @return the api
     */
    public API getApi() {
        return api;
    }

    /**
     * @return the app
     */
    public App getApp() {
        return app;
    }

    /**
     * @return the chip
     */
    public Chip getChip() {
        return chip;
    }

    /**
     * @return the clientId
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * @return the consolidatedIdentityData
     */
    public ConsolidatedIdentityData getConsolidatedIdentityData() {
        return consolidatedIdentityData;
    }

    /**
     * @return the creationDate
     */
    public Date getCreationDate() {
        // The millisecond value takes precedence; a creationMillis of 0 is treated as unset, so an
        // epoch-zero date falls back to creationDate.
        if (0 != creationMillis) {
            // A new Date on each call keeps callers from changing the stored time through the
            // returned object.
            return new Date(creationMillis);
        }
        return creationDate;
    }

    /**
     * @return the customerApplicationReference
     */
    public String getCustomerApplicationReference() {
        return customerApplicationReference;
    }

    /**
     * @return the deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * @return the details about the device used
     */
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * @return the documentContent
     */
    public DocumentContent getDocumentContent() {
        return documentContent;
    }

    /**
     * @return the documentMetadata
     */
    public DocumentMetadata getDocumentMetadata() {
        return documentMetadata;
    }

    /**
     * @return the exceptions
     */
    public List<ExceptionLogItem> getExceptions() {
        // Returns the live list, so callers can add entries in place.
        return exceptions;
    }

    /**
     * @return the expiryDate
     */
    public Date getExpiryDate() {
        // Same precedence as getCreationDate: expiryMillis wins unless it is 0.
        if (0 != expiryMillis) {
            return new Date(expiryMillis);
        }
        return expiryDate;
    }

    /**
     * @return the icaoDgsFilter
     */
    public Set<DGsEnum> getIcaoDgsFilter() {
        return icaoDgsFilter;
    }

    /**
     * @return the instanceId
     */
    public String getInstanceId() {
        return instanceId;
    }

    /**
     * @return the lib
     */
    public Lib getLib() {
        return lib;
    }

    /**
     * @return the mrzOCR
     */
    public MRZOCR getMrzOCR() {
        return mrzOCR;
    }

    /**
     * @return the nfc
     */
    public NFC getNFC() {
        return nfc;
    }

    /**
     * @return the nfcSession
     */
    public NFCSession getNFCSession() {
        // Lazily creates an empty NFC session, so this getter never returns null, unlike the other
        // session getters.
        if (null == nfcSession) {
            nfcSession = new NFCSession();
        }
        return nfcSession;
    }

    /**
     * @return the ocrSession
     */
    public OCRSession getOCRSession() {
        return ocrSession;
    }

    /**
     * @return the opaqueId
     */
    public String getOpaqueId() {
        return opaqueId;
    }

    /**
     * @return the sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * @return The type of the session
     */
    public SessionType getSessionType() {
        return sessionType;
    }

    /**
     * @return the vizImages
     */
    public VIZImages getVIZImages() {
        return vizImages;
    }

    /**
     * @return the vizSession
     */
    public VIZSession getVIZSession() {
        return vizSession;
    }

    /** Set the values of the session based on a stored state.
     *
     * Excludes immutable reference fields like app, chip, etc.
     *
     * @param state the stored state
     * @throws IllegalArgumentException if the state was saved from a different session
     * */
    public void restoreState(ReadIDSessionState state) {
        // Rejects any state whose id is null or differs from this session's id; a session that
        // never called saveState has a null id and so rejects every state.
        if (null == state.sammyJankId || !state.sammyJankId.equals(this.sammyJankId)) {
            throw new IllegalArgumentException(StringDecoder.decode(11826));
        }
        // Only the fields captured by saveState are overwritten; app, chip, api and the other
        // reference fields stay as they are.
        this.sessionId = state.getSessionId();
        this.nfcSession = state.getNFCSession();
        this.ocrSession = state.getOCRSession();
        this.vizSession = state.getVIZSession();
        this.documentContent = state.getDocumentContent();
        this.consolidatedIdentityData = state.getConsolidatedIdentityData();
        this.opaqueId = state.getOpaqueId();
        this.vizImages = state.getVIZImages();
    }

    public ReadIDSessionState saveState() {
        // The id is created on the first save and kept afterwards, so every later snapshot of this
        // session matches it.
        if (null == sammyJankId) {
            sammyJankId = UUID.randomUUID().toString();
        }
        return new ReadIDSessionState(sammyJankId, sessionId, nfcSession, ocrSession, vizSession, documentContent,
                consolidatedIdentityData, opaqueId, vizImages);
    }

    /**
     * @param api the api to set
     */
    public void setApi(API api) {
        this.api = api;
    }

    /**
     * @param app the app to set
     */
    public void setApp(App app) {
        this.app = app;
    }

    /**
     * @param chip the chip to set
     */
    public void setChip(Chip chip) {
        this.chip = chip;
    }

    /**
     * @param clientId the clientId to set
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * @param consolidatedIdentityData the consolidatedIdentityData to set
     */
    public void setConsolidatedIdentityData(ConsolidatedIdentityData consolidatedIdentityData) {
        this.consolidatedIdentityData = consolidatedIdentityData;
    }

    /**
     * @param creationDate the creationDate to set
     * @throws IllegalStateException if the creation date is already set
     */
    public void setCreationDate(Date creationDate) {
        // Write-once: any second call throws, even one passing null, once a date has been set;
        // setting null first leaves the date unset and allows a later call.
        if (0 != this.creationMillis || null != this.creationDate) {
            throw new IllegalStateException(StringDecoder.decode(11827));
        }
        if (null == creationDate) {
            this.creationMillis = 0;
            this.creationDate = null;
        } else {
            // Copies the time into a new Date so later changes to the caller's Date do not affect
            // this session.
            this.creationMillis = creationDate.getTime();
            this.creationDate = new Date(this.creationMillis);
        }
    }

    /**
     * @param customerApplicationReference the customerApplicationReference to set
     */
    public void setCustomerApplicationReference(String customerApplicationReference) {
        this.customerApplicationReference = customerApplicationReference;
    }

    /**
     * @param deviceId the deviceId to set
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * @param deviceInfo the details about the device used
     */
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * @param documentContent the documentContent to set
     */
    public void setDocumentContent(DocumentContent documentContent) {
        this.documentContent = documentContent;
    }

    /**
     * @param documentMetadata the documentMetadata to set
     */
    public void setDocumentMetadata(DocumentMetadata documentMetadata) {
        this.documentMetadata = documentMetadata;
    }

    /**
     * @param exceptions the exceptions to set
     */
    public void setExceptions(List<ExceptionLogItem> exceptions) {
        this.exceptions = exceptions;
    }

    /**
     * @param expiryDate the expiryDate to set
     */
    public void setExpiryDate(Date expiryDate) {
        // Unlike setCreationDate this may be called repeatedly; null clears both the millisecond
        // and Date forms.
        if (null == expiryDate) {
            this.expiryMillis = 0;
            this.expiryDate = null;
        } else {
            this.expiryMillis = expiryDate.getTime();
            this.expiryDate = new Date(this.expiryMillis);
        }
    }

    /**
     * @param icaoDgsFilter the icaoDgsFilter to set
     */
    public void setIcaoDgsFilter(Set<DGsEnum> icaoDgsFilter) {
        this.icaoDgsFilter = icaoDgsFilter;
    }

    /**
     * @param instanceId the instanceId to set
     */
    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    /**
     * @param lib the lib to set
     */
    public void setLib(Lib lib) {
        this.lib = lib;
    }

    /**
     * @param mrzOCR the mrzOCR to set
     */
    public void setMrzOCR(MRZOCR mrzOCR) {
        this.mrzOCR = mrzOCR;
    }

    /**
     * @param nfc the nfc to set
     */
    public void setNFC(NFC nfc) {
        this.nfc = nfc;
    }

    /**
     * @param nfcSession the nfcSession to set
     */
    public void setNFCSession(NFCSession nfcSession) {
        this.nfcSession = nfcSession;
    }

    /**
     * @param ocrSession the ocrSession to set
     */
    public void setOCRSession(OCRSession ocrSession) {
        this.ocrSession = ocrSession;
    }

    /**
     * Sets the opaque ID field.
     *
     * @param opaqueId ID to set
     * @throws IllegalArgumentException if the length of the desired ID is more than 255 characters
     */
    public void setOpaqueId(String opaqueId) {
        // Null is allowed; only non-null ids longer than 255 characters are rejected.
        if (opaqueId != null && opaqueId.length() > 255) {
            throw new IllegalArgumentException(StringDecoder.decode(11828));
        }
        this.opaqueId = opaqueId;
    }

    /**
     * @param sessionId the sessionId to set
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * @param sessionType The type of the session
     */
    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    /**
     * @param vizImages the vizImages to set
     */
    public void setVIZImages(VIZImages vizImages) {
        this.vizImages = vizImages;
    }

    /**
     * @param vizSession the vizSession to set
     */
    public void setVIZSession(VIZSession vizSession) {
        this.vizSession = vizSession;
    }

    /**
     * @return the viz
     */
    public VIZ getViz() {
        return viz;
    }

    /**
     * @param viz the viz to set
     */
    public void setViz(VIZ viz) {
        this.viz = viz;
    }

    /**
     * Declared at the end of the class but serialized and cloned like the other fields.
     */
    SessionType sessionType;
}
