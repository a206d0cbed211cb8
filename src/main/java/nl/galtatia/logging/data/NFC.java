/*
 * Holds the measurements of one NFC read as a serializable record: counters, timings, interface
 * flags, battery state, a list of per-attempt entries, tag timestamp arrays, and two nested
 * objects for performance metrics and status code counts. Every setter stores its argument by
 * reference without copying, so lists and arrays passed in stay shared with the caller. equals and
 * hashCode both cover all sixteen instance fields, comparing boxed values with null-safe equals
 * and arrays by content. toString places each field between text fragments from StringDecoder,
 * which the static block registers for this class when the class is initialized.
 */
package nl.galtatia.logging.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import strings.StringDecoder;

public class NFC implements Serializable {

    /**
     * Fixed at 0; changing it makes previously serialized instances fail to deserialize against
     * this class.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Boxed so that null can mean "not recorded", which equals and hashCode keep apart from zero:
     * null adds 43 to the hash, while Integer 0 adds 0.
     */
    private Integer readAttempts;
    /**
     * Starts as an empty list, so getAttempts returns a non-null list unless setAttempts(null) is
     * called.
     */
    private List<NFCAttempt> attempts = new ArrayList<>();
    private Integer resumeAttempts;
    private Long findTime;
    /**
     * Collected metrics for the performance of the NFC data group reading.
     */
    private NFCPerformanceMetrics nfcPerformanceMetrics = new NFCPerformanceMetrics();
    /**
     * Status code counts from the NFC communication, aggregated and convenient for reporting.
     */
    private NFCCommunicationStatusCodeCounts nfcCommunicationStatusCodeCounts;
    /**
     * Tri-state flags: null, false and true all compare as different values.
     */
    private Boolean NFCTypeA;
    private Boolean NFCTypeB;
    private Long readTime;
    /**
     * No default, so this stays null until set; Arrays.equals treats two null arrays as equal and
     * Arrays.hashCode(null) is 0.
     */
    private long[] tagFoundTimestamps;
    private long[] tagLostTimestamps;
    /**
     * Compared with deepEquals and deepHashCode; for a String[] these give the same results as the
     * plain Arrays versions, because the elements are not arrays.
     */
    private String[] tagTechnology;
    /**
     * Whether the NFC extended length APDU fallback was triggered at least once.
     */
    private boolean extendedLengthFallbackTriggered;
    /**
     * Indicates if the battery saving mode or low-power mode of the device was active.
     */
    private Boolean batterySavingOrLowPowerMode;
    /**
     * The battery level at capture time.
     */
    private Float batteryLevel;
    /**
     * Whether an abnormal NFC service pattern was detected.
     */
    private Boolean nfcServiceAbnormalPatternDetected;

    static {
        // Must run before toString is used, because every fragment there comes from
        // StringDecoder.decode.
        StringDecoder.init(NFC.class, 897);
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this record's equals and hashCode
     * results.
     */
    public List<NFCAttempt> getAttempts() {
        return attempts;
    }

    /**
     * Returns the status code counts from the NFC communication, aggregated and convenient for reporting.
     *
     * @return the counts, or {@code null} if none are set
     */
    public NFCCommunicationStatusCodeCounts getNfcCommunicationStatusCodeCounts() {
        return nfcCommunicationStatusCodeCounts;
    }

    /**
     * Returns an object to collect metrics for the performance of the NFC data group reading.
     *
     * @return the metrics object, possibly empty
     */
    public NFCPerformanceMetrics getNfcPerformanceMetrics() {
        return nfcPerformanceMetrics;
    }

    public long[] getTagFoundTimestamps() {
        return tagFoundTimestamps;
    }

    public long[] getTagLostTimestamps() {
        return tagLostTimestamps;
    }

    /**
     * equals asks the other object whether it accepts this one, so a subclass that overrides this
     * to reject plain NFC instances keeps equals symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof NFC;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof NFC)) return false;
        final NFC other = (NFC) o;
        // Checked in the reverse direction to instanceof above: a subclass instance can refuse to
        // equal a plain NFC even though it passes the instanceof test.
        if (!other.canEqual(this)) return false;
        // The primitive flag is compared first with !=, since it can never be null.
        if (this.extendedLengthFallbackTriggered != other.extendedLengthFallbackTriggered) return false;
        final Object this$readAttempts = this.readAttempts;
        final Object other$readAttempts = other.readAttempts;
        // Null-safe comparison: both null counts as equal, and exactly one null counts as
        // different.
        if (this$readAttempts == null ? other$readAttempts != null : !this$readAttempts.equals(other$readAttempts))
            return false;
        final Object this$resumeAttempts = this.resumeAttempts;
        final Object other$resumeAttempts = other.resumeAttempts;
        if (this$resumeAttempts == null ? other$resumeAttempts != null : !this$resumeAttempts.equals(other$resumeAttempts))
            return false;
        final Object this$findTime = this.findTime;
        final Object other$findTime = other.findTime;
        if (this$findTime == null ? other$findTime != null : !this$findTime.equals(other$findTime)) return false;
        final Object this$NFCTypeA = this.NFCTypeA;
        final Object other$NFCTypeA = other.NFCTypeA;
        if (this$NFCTypeA == null ? other$NFCTypeA != null : !this$NFCTypeA.equals(other$NFCTypeA)) return false;
        final Object this$NFCTypeB = this.NFCTypeB;
        final Object other$NFCTypeB = other.NFCTypeB;
        if (this$NFCTypeB == null ? other$NFCTypeB != null : !this$NFCTypeB.equals(other$NFCTypeB)) return false;
        final Object this$readTime = this.readTime;
        final Object other$readTime = other.readTime;
        if (this$readTime == null ? other$readTime != null : !this$readTime.equals(other$readTime)) return false;
        final Object this$batterySavingOrLowPowerMode = this.batterySavingOrLowPowerMode;
        final Object other$batterySavingOrLowPowerMode = other.batterySavingOrLowPowerMode;
        if (this$batterySavingOrLowPowerMode == null ? other$batterySavingOrLowPowerMode != null : !this$batterySavingOrLowPowerMode.equals(other$batterySavingOrLowPowerMode))
            return false;
        final Object this$batteryLevel = this.batteryLevel;
        final Object other$batteryLevel = other.batteryLevel;
        // Float.equals compares bit patterns, so NaN equals NaN, while 0.0f and -0.0f are
        // different.
        if (this$batteryLevel == null ? other$batteryLevel != null : !this$batteryLevel.equals(other$batteryLevel))
            return false;
        final Object this$nfcServiceAbnormalPatternDetected = this.nfcServiceAbnormalPatternDetected;
        final Object other$nfcServiceAbnormalPatternDetected = other.nfcServiceAbnormalPatternDetected;
        if (this$nfcServiceAbnormalPatternDetected == null ? other$nfcServiceAbnormalPatternDetected != null : !this$nfcServiceAbnormalPatternDetected.equals(other$nfcServiceAbnormalPatternDetected))
            return false;
        // These fields are read through their getters, so a subclass overriding a getter also
        // changes what is compared.
        final Object this$attempts = this.getAttempts();
        final Object other$attempts = other.getAttempts();
        if (this$attempts == null ? other$attempts != null : !this$attempts.equals(other$attempts)) return false;
        final Object this$nfcPerformanceMetrics = this.getNfcPerformanceMetrics();
        final Object other$nfcPerformanceMetrics = other.getNfcPerformanceMetrics();
        if (this$nfcPerformanceMetrics == null ? other$nfcPerformanceMetrics != null : !this$nfcPerformanceMetrics.equals(other$nfcPerformanceMetrics))
            return false;
        final Object this$nfcCommunicationStatusCodeCounts = this.getNfcCommunicationStatusCodeCounts();
        final Object other$nfcCommunicationStatusCodeCounts = other.getNfcCommunicationStatusCodeCounts();
        if (this$nfcCommunicationStatusCodeCounts == null ? other$nfcCommunicationStatusCodeCounts != null : !this$nfcCommunicationStatusCodeCounts.equals(other$nfcCommunicationStatusCodeCounts))
            return false;
        // Arrays are compared element by element, so two records holding distinct arrays with the
        // same values are equal.
        if (!java.util.Arrays.equals(this.getTagFoundTimestamps(), other.getTagFoundTimestamps()))
            return false;
        if (!java.util.Arrays.equals(this.getTagLostTimestamps(), other.getTagLostTimestamps()))
            return false;
        if (!java.util.Arrays.deepEquals(this.tagTechnology, other.tagTechnology)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Each field folds into the result as result*59 plus its hash. A boolean adds 79 or 97,
        // and a null adds 43. For example, if the fallback flag is false and readAttempts is null,
        // the result goes 1 → 156 → 9247. The int arithmetic overflows and wraps silently.
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + (this.extendedLengthFallbackTriggered ? 79 : 97);
        final Object $readAttempts = this.readAttempts;
        result = result * PRIME + ($readAttempts == null ? 43 : $readAttempts.hashCode());
        final Object $resumeAttempts = this.resumeAttempts;
        result = result * PRIME + ($resumeAttempts == null ? 43 : $resumeAttempts.hashCode());
        final Object $findTime = this.findTime;
        result = result * PRIME + ($findTime == null ? 43 : $findTime.hashCode());
        final Object $NFCTypeA = this.NFCTypeA;
        result = result * PRIME + ($NFCTypeA == null ? 43 : $NFCTypeA.hashCode());
        final Object $NFCTypeB = this.NFCTypeB;
        result = result * PRIME + ($NFCTypeB == null ? 43 : $NFCTypeB.hashCode());
        final Object $readTime = this.readTime;
        result = result * PRIME + ($readTime == null ? 43 : $readTime.hashCode());
        final Object $batterySavingOrLowPowerMode = this.batterySavingOrLowPowerMode;
        result = result * PRIME + ($batterySavingOrLowPowerMode == null ? 43 : $batterySavingOrLowPowerMode.hashCode());
        final Object $batteryLevel = this.batteryLevel;
        result = result * PRIME + ($batteryLevel == null ? 43 : $batteryLevel.hashCode());
        final Object $nfcServiceAbnormalPatternDetected = this.nfcServiceAbnormalPatternDetected;
        result = result * PRIME + ($nfcServiceAbnormalPatternDetected == null ? 43 : $nfcServiceAbnormalPatternDetected.hashCode());
        final Object $attempts = this.getAttempts();
        result = result * PRIME + ($attempts == null ? 43 : $attempts.hashCode());
        final Object $nfcPerformanceMetrics = this.getNfcPerformanceMetrics();
        result = result * PRIME + ($nfcPerformanceMetrics == null ? 43 : $nfcPerformanceMetrics.hashCode());
        final Object $nfcCommunicationStatusCodeCounts = this.getNfcCommunicationStatusCodeCounts();
        result = result * PRIME + ($nfcCommunicationStatusCodeCounts == null ? 43 : $nfcCommunicationStatusCodeCounts.hashCode());
        // Array hashes use content, matching the content comparison in equals; a null array
        // contributes 0.
        result = result * PRIME + java.util.Arrays.hashCode(this.getTagFoundTimestamps());
        result = result * PRIME + java.util.Arrays.hashCode(this.getTagLostTimestamps());
        result = result * PRIME + java.util.Arrays.deepHashCode(this.tagTechnology);
        return result;
    }

    /**
     * Stores the caller's list itself; null is accepted, and equals and hashCode handle it.
     */
    public void setAttempts(final List<NFCAttempt> attempts) {
        this.attempts = attempts;
    }

    public void setBatteryLevel(final Float batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setBatterySavingOrLowPowerMode(final Boolean batterySavingOrLowPowerMode) {
        this.batterySavingOrLowPowerMode = batterySavingOrLowPowerMode;
    }

    /**
     * Primitive, so this flag is false until set and cannot be unset.
     */
    public void setExtendedLengthFallbackTriggered(final boolean triggered) {
        this.extendedLengthFallbackTriggered = triggered;
    }

    public void setFindTime(final Long findTime) {
        this.findTime = findTime;
    }

    public void setNFCTypeA(final Boolean NFCTypeA) {
        this.NFCTypeA = NFCTypeA;
    }

    public void setNFCTypeB(final Boolean NFCTypeB) {
        this.NFCTypeB = NFCTypeB;
    }

    public void setNfcCommunicationStatusCodeCounts(final NFCCommunicationStatusCodeCounts nfcCommunicationStatusCodeCounts) {
        this.nfcCommunicationStatusCodeCounts = nfcCommunicationStatusCodeCounts;
    }

    /**
     * Replaces the object created at construction; passing null makes getNfcPerformanceMetrics
     * return null from then on.
     */
    public void setNfcPerformanceMetrics(final NFCPerformanceMetrics nfcPerformanceMetrics) {
        this.nfcPerformanceMetrics = nfcPerformanceMetrics;
    }

    public void setNfcServiceAbnormalPatternDetected(final Boolean nfcServiceAbnormalPatternDetected) {
        this.nfcServiceAbnormalPatternDetected = nfcServiceAbnormalPatternDetected;
    }

    public void setReadAttempts(final Integer readAttempts) {
        this.readAttempts = readAttempts;
    }

    public void setReadTime(final Long readTime) {
        this.readTime = readTime;
    }

    public void setResumeAttempts(final Integer resumeAttempts) {
        this.resumeAttempts = resumeAttempts;
    }

    /**
     * The array is kept by reference, so later writes to it by the caller change this record's
     * equality and hash.
     */
    public void setTagFoundTimestamps(final long[] tagFoundTimestamps) {
        this.tagFoundTimestamps = tagFoundTimestamps;
    }

    public void setTagLostTimestamps(final long[] tagLostTimestamps) {
        this.tagLostTimestamps = tagLostTimestamps;
    }

    public void setTagTechnology(final String[] tagTechnology) {
        this.tagTechnology = tagTechnology;
    }

    @Override
    public String toString() {
        // Arrays are rendered through Arrays.toString and deepToString so that their contents show
        // rather than their identity. Nested objects and the list use their own toString, and null
        // fields appear as "null".
        return StringDecoder.decode(129) + this.readAttempts + StringDecoder.decode(130) + this.getAttempts() + StringDecoder.decode(131) + this.resumeAttempts + StringDecoder.decode(132) + this.findTime + StringDecoder.decode(133) + this.getNfcPerformanceMetrics() + StringDecoder.decode(134) + this.getNfcCommunicationStatusCodeCounts() + StringDecoder.decode(135) + this.NFCTypeA + StringDecoder.decode(136) + this.NFCTypeB + StringDecoder.decode(137) + this.readTime + StringDecoder.decode(138) + java.util.Arrays.toString(this.getTagFoundTimestamps()) + StringDecoder.decode(139) + java.util.Arrays.toString(this.getTagLostTimestamps()) + StringDecoder.decode(140) + java.util.Arrays.deepToString(this.tagTechnology) + StringDecoder.decode(141) + this.extendedLengthFallbackTriggered + StringDecoder.decode(142) + this.batterySavingOrLowPowerMode + StringDecoder.decode(143) + this.batteryLevel + StringDecoder.decode(144) + this.nfcServiceAbnormalPatternDetected + StringDecoder.decode(145);
    }

}
