package nl.galtatia.mrtd;

/**
 * The state of a read. Each state carries the reason it was last entered with
 * ({@link #withReason}), so the states stay comparable by identity.
 */
public enum ReaderStatus {
    /** Reading goes on. */
    READING,
    /** Something failed, but the read can go on. */
    FAILED_CAN_CONTINUE,
    /** The read cannot go on. */
    FAILED_FATAL,
    /** The read was cancelled. */
    CANCELLED;

    public enum ReasonCode {
        FINE,
        UNKNOWN,
        COULD_NOT_SELECT_AID,
        ACCESS_DENIED,
        TAG_LOST,
        COULD_NOT_READ_SOD
    }

    /**
     * A constant has one instance, so every holder of it shares this reason and the last
     * withReason wins. volatile makes that write visible to other threads.
     */
    private volatile ReasonCode reason = ReasonCode.FINE;

    public ReaderStatus withReason(ReasonCode reason) {
        this.reason = reason;
        return this;
    }

    public ReasonCode getReason() {
        return reason;
    }

    public boolean shouldStopReading() {
        return this == FAILED_FATAL || this == CANCELLED;
    }

    /** A cancel stops a read that is still going; a read that already failed fatally stays so. */
    public static ReaderStatus nextStateAfterCancel(ReaderStatus status) {
        // Both stopping states are final, so a cancel keeps a fatal failure and its reason.
        if (status == FAILED_FATAL || status == CANCELLED) {
            return status;
        }
        // This overwrites the reason any earlier holder of CANCELLED set.
        return CANCELLED.withReason(ReasonCode.FINE);
    }
}
