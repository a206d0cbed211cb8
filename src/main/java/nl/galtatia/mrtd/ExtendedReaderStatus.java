package nl.galtatia.mrtd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A reader status with the APDU statistics of the stretch of reading it reports on. */
public class ExtendedReaderStatus {

    /** How often a status word came back in a row. */
    public interface StatusWordCountEntry {

        short getStatusWord();

        /**
         * The number of responses in a row that carried this status word.
         */
        int getCount();
    }

    private final long duration;
    private final long bytesSent;
    private final long bytesReceived;
    private final int apduEventCount;
    private final int maxCommandAPDUSize;
    private final int maxResponseAPDUSize;
    private final List<? extends StatusWordCountEntry> statusWordCounts;
    private final ReaderStatus readerStatus;

    public ExtendedReaderStatus(long duration, long bytesSent, long bytesReceived, int apduEventCount,
                                int maxCommandAPDUSize, int maxResponseAPDUSize,
                                List<? extends StatusWordCountEntry> statusWordCounts, ReaderStatus readerStatus) {
        this.duration = duration;
        this.bytesSent = bytesSent;
        this.bytesReceived = bytesReceived;
        this.apduEventCount = apduEventCount;
        this.maxCommandAPDUSize = maxCommandAPDUSize;
        this.maxResponseAPDUSize = maxResponseAPDUSize;
        // A null list becomes empty, so getStatusWordCounts never returns null.
        this.statusWordCounts = statusWordCounts == null ? Collections.<StatusWordCountEntry>emptyList() : statusWordCounts;
        this.readerStatus = readerStatus;
    }

    public ReaderStatus getReaderStatus() {
        return readerStatus;
    }

    public List<StatusWordCountEntry> getStatusWordCounts() {
        // Each call gives a fresh unmodifiable copy, so callers cannot change this status. The
        // list given to the constructor is kept as it was passed, though, so changes its owner
        // makes still show in later calls.
        return Collections.unmodifiableList(new ArrayList<StatusWordCountEntry>(statusWordCounts));
    }

    public int getApduEventCount() {
        return apduEventCount;
    }

    public long getBytesReceived() {
        return bytesReceived;
    }

    public long getBytesSent() {
        return bytesSent;
    }

    public long getDuration() {
        return duration;
    }

    public int getMaxCommandAPDUSize() {
        return maxCommandAPDUSize;
    }

    public int getMaxResponseAPDUSize() {
        return maxResponseAPDUSize;
    }
}
