package nl.galtatia.mrtd.model;

import java.util.ArrayList;
import java.util.List;

import strings.Q;

/**
 * Contains NFC-related details, like NFC chip features.
 */
public class NFC extends Timestamped<NFC> {
    private static final long serialVersionUID = 0L;

    /**
     * Details on attempts made on the chip.
     */
    private List<NFCAttempt> attempts;

    /**
     * The time it took to find an NFC chip.
     */
    private Long findTime;

    /**
     * Whether or not NFCTypeA was discovered.
     */
    private Boolean NFCTypeA;

    /**
     * Whether or not NFCTypeB was discovered.
     */
    private Boolean NFCTypeB;

    /**
     * App-specific extra status codes related to the NFC transaction.
     */
    private NFCCommunicationStatusCodeCounts nfcCommunicationStatusCodeCounts;

    /**
     * Performance metrics.
     */
    private NFCPerformanceMetrics nfcPerformanceMetrics;

    /**
     * The number of times we've attempted to read the NFC chip.
     */
    private int readAttempts;

    /**
     * The time it took to read data from the NFC chip.
     */
    private Long readTime;

    /**
     * The timestamps of the time a tag was found on the NFC chip.
     */
    private List<Long> tagFoundTimestamps;

    /**
     * The timestamps of the time a tag was lost on the NFC chip.
     */
    private List<Long> tagLostTimestamps;

    /**
     * The technology of the tag connected to.
     */
    private List<String> tagTechnology;

    /**
     * Whether or not the extended length fallback was triggered.
     */
    private boolean extendedLengthFallbackTriggered;

    static {
        Q.a(NFC.class, 595);
    }

    /**
     * Constructor.
     */
    public NFC() {
        // Each list and nested holder starts non-null and empty, so callers can append without a
        // null check. The setters below replace them as a whole and accept null.
        super(NFC.class);
        tagFoundTimestamps = new ArrayList<Long>();
        tagLostTimestamps = new ArrayList<Long>();
        tagTechnology = new ArrayList<String>();
        nfcPerformanceMetrics = new NFCPerformanceMetrics();
        nfcCommunicationStatusCodeCounts = new NFCCommunicationStatusCodeCounts();
        attempts = new ArrayList<NFCAttempt>();
    }

    /**
     * Gets details on attempts made on the chip.
     *
     * @return details on attempts made on the chip
     */
    public List<NFCAttempt> getAttempts() {
        // This is the live list, so anything a caller adds or removes changes this object.
        return attempts;
    }

    /**
     * Gets the time it took to find an NFC chip.
     *
     * @return the time it took to find an NFC chip
     */
    public Long getFindTime() {
        // Null means no find time was recorded.
        return findTime;
    }

    /**
     * Gets whether or not NFCTypeA was discovered.
     *
     * @return whether or not NFCTypeA was discovered
     */
    public Boolean getNFCTypeA() {
        // Null means not recorded, which differs from false.
        return NFCTypeA;
    }

    /**
     * Gets whether or not NFCTypeB was discovered.
     *
     * @return whether or not NFCTypeB was discovered
     */
    public Boolean getNFCTypeB() {
        return NFCTypeB;
    }

    /**
     * Gets app-specific extra status codes related to the NFC transaction.
     *
     * @return app-specific extra status codes related to the NFC transaction
     */
    public NFCCommunicationStatusCodeCounts getNfcCommunicationStatusCodeCounts() {
        // This is the live holder created in the constructor, unless a setter has replaced it.
        return nfcCommunicationStatusCodeCounts;
    }

    /**
     * Gets performance metrics.
     *
     * @return performance metrics
     */
    public NFCPerformanceMetrics getNfcPerformanceMetrics() {
        return nfcPerformanceMetrics;
    }

    /**
     * Gets the number of times we've attempted to read the NFC chip.
     *
     * @return the number of times we've attempted to read the NFC chip
     */
    public Integer getReadAttempts() {
        // The field is a primitive int, so this returns 0 until a value is set, never null.
        return readAttempts;
    }

    /**
     * Gets the time it took to read data from the NFC chip.
     *
     * @return the time it took to read data from the NFC chip
     */
    public Long getReadTime() {
        return readTime;
    }

    /**
     * Gets the timestamps of the time a tag was found on the NFC chip.
     *
     * @return the timestamps of the time a tag was found on the NFC chip
     */
    public List<Long> getTagFoundTimestamps() {
        // This is the live list, so timestamps appended by a caller are stored here directly.
        return tagFoundTimestamps;
    }

    /**
     * Gets the timestamps of the time a tag was lost on the NFC chip.
     *
     * @return the timestamps of the time a tag was lost on the NFC chip
     */
    public List<Long> getTagLostTimestamps() {
        return tagLostTimestamps;
    }

    /**
     * Gets the technology of the tag connected to.
     *
     * @return the technology of the tag connected to
     */
    public List<String> getTagTechnology() {
        return tagTechnology;
    }

    /**
     * Returns whether the extended length fallback was triggered.
     *
     * @return whether the extended length fallback was triggered
     */
    public boolean isExtendedLengthFallbackTriggered() {
        // The field is primitive, so this is false until set.
        return extendedLengthFallbackTriggered;
    }

    /**
     * Sets details on attempts made on the chip.
     *
     * @param attempts details on attempts made on the chip
     */
    public void setAttempts(final List<NFCAttempt> attempts) {
        this.attempts = attempts;
    }

    /**
     * Sets whether the extended length fallback was triggered.
     *
     * @param extendedLengthFallbackTriggered indicator for the extended length fallback
     */
    public void setExtendedLengthFallbackTriggered(final boolean extendedLengthFallbackTriggered) {
        this.extendedLengthFallbackTriggered = extendedLengthFallbackTriggered;
    }

    /**
     * Sets the time it took to find an NFC chip.
     *
     * @param findTime the time it took to find an NFC chip
     */
    public void setFindTime(final Long findTime) {
        this.findTime = findTime;
    }

    /**
     * Sets whether or not NFCTypeA was discovered.
     *
     * @param typeA whether or not NFCTypeA was discovered
     */
    public void setNFCTypeA(final Boolean typeA) {
        this.NFCTypeA = typeA;
    }

    /**
     * Sets whether or not NFCTypeB was discovered.
     *
     * @param typeB whether or not NFCTypeB was discovered
     */
    public void setNFCTypeB(final Boolean typeB) {
        this.NFCTypeB = typeB;
    }

    /**
     * Sets app-specific extra status codes related to the NFC transaction.
     *
     * @param nfcCommunicationStatusCodeCounts app-specific extra status codes related to the NFC transaction
     */
    public void setNfcCommunicationStatusCodeCounts(final NFCCommunicationStatusCodeCounts nfcCommunicationStatusCodeCounts) {
        this.nfcCommunicationStatusCodeCounts = nfcCommunicationStatusCodeCounts;
    }

    /**
     * Sets performance metrics.
     *
     * @param nfcPerformanceMetrics performance metrics
     */
    public void setNfcPerformanceMetrics(final NFCPerformanceMetrics nfcPerformanceMetrics) {
        this.nfcPerformanceMetrics = nfcPerformanceMetrics;
    }

    /**
     * Sets the number of times we've attempted to read the NFC chip.
     *
     * @param readAttempts the number of times we've attempted to read the NFC chip
     */
    public void setReadAttempts(final Integer readAttempts) {
        // The value is unboxed into an int, so a null argument throws NullPointerException.
        this.readAttempts = readAttempts;
    }

    /**
     * Sets the time it took to read data from the NFC chip.
     *
     * @param readTime the time it took to read data from the NFC chip
     */
    public void setReadTime(final Long readTime) {
        this.readTime = readTime;
    }

    /**
     * Sets the timestamps of the time a tag was found on the NFC chip.
     *
     * @param tagFoundTimestamps the timestamps of the time a tag was found on the NFC chip
     */
    public void setTagFoundTimestamps(final List<Long> tagFoundTimestamps) {
        // The given list is stored as is, not copied, so later changes to it show through here.
        this.tagFoundTimestamps = tagFoundTimestamps;
    }

    /**
     * Sets the timestamps of the time a tag was lost on the NFC chip.
     *
     * @param tagLostTimestamps the timestamps of the time a tag was lost on the NFC chip
     */
    public void setTagLostTimestamps(final List<Long> tagLostTimestamps) {
        this.tagLostTimestamps = tagLostTimestamps;
    }

    /**
     * Sets the technology of the tag connected to.
     *
     * @param tagTechnology the technology of the tag connected to
     */
    public void setTagTechnology(final List<String> tagTechnology) {
        // The given list is stored as is; a null argument leaves the getter returning null.
        this.tagTechnology = tagTechnology;
    }

}
