/*
 * Gathers traffic figures over a run of APDU exchanges and turns them into an
 * ExtendedReaderStatus. Each addEvent call counts one exchange, adds the command and response
 * lengths to running totals, keeps the largest of each, and run-length encodes the response status
 * words into StatusWordEntry items. build then reports the time elapsed since construction
 * together with these figures and any ReaderStatus given through setReaderStatus.
 */
package nl.galtatia.mrtd;

import java.util.ArrayList;
import java.util.List;

import net.sf.scuba.smartcards.APDUEvent;
import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.smartcards.ResponseAPDU;

import strings.StringDecoder;

import org.jmrtd.WrappedAPDUEvent;

/**
 * Builds ExtendedReaderStatus objects from the observed APDU events.
 */
class ReaderStatusBuilder {

    /**
     * Wall-clock milliseconds at construction, so the duration reported by build spans the
     * builder's whole life, not just the time between APDUs.
     */
    private final long startTime;
    private long commandBytes;
    private long responseBytes;
    private int apduCount;
    private int maxCommandLength;
    private int maxResponseLength;

    /**
     * Status words in arrival order, run-length encoded; equal words that are not adjacent get
     * separate entries.
     */
    private final List<StatusWordEntry> statusWordEntries;
    /**
     * Stays null until setReaderStatus is called, and build passes whatever it holds.
     */
    private ReaderStatus readerStatus;


    /**
     * Initiate a new ReaderStatus builder object
     */
    public ReaderStatusBuilder() {
        startTime = System.currentTimeMillis();
        commandBytes = 0;
        responseBytes = 0;
        apduCount = 0;
        maxCommandLength = 0;
        maxResponseLength = 0;
        statusWordEntries = new ArrayList<StatusWordEntry>();
    }

    /**
     * Add an APDU event to the status; null and wrapped events are ignored
     */
    public ReaderStatusBuilder addEvent(APDUEvent event) {
        // Ignored events add nothing to any figure: not to apduCount, the byte totals or the
        // status word runs.
        if(event == null || event instanceof WrappedAPDUEvent) {
            return this;
        }
        apduCount++;

        CommandAPDU commandAPDU = event.getCommandAPDU();
        int commandLength = commandAPDU.getBytes().length;
        commandBytes += commandLength;
        if (commandLength > maxCommandLength) {
            maxCommandLength = commandLength;
        }

        ResponseAPDU responseAPDU = event.getResponseAPDU();
        // The response bytes include the two trailing status word bytes, so even an empty response
        // counts as 2.
        int responseLength = responseAPDU.getBytes().length;
        responseBytes += responseLength;
        if (responseLength > maxResponseLength) {
            maxResponseLength = responseLength;
        }

        // consecutive equal status words are counted in a single entry
        short statusWord = (short)responseAPDU.getSW();
        if(statusWordEntries.isEmpty()) {
            statusWordEntries.add(new StatusWordEntry(statusWord));
        } else {
            StatusWordEntry lastEntry = statusWordEntries.get(statusWordEntries.size() - 1);
            if(lastEntry.getStatusWord() == statusWord) {
                lastEntry.increment();
            } else {
                statusWordEntries.add(new StatusWordEntry(statusWord));
            }
        }

        return this;
    }

    /**
     * Set the reader status to include in the built status
     */
    public ReaderStatusBuilder setReaderStatus(ReaderStatus readerStatus) {
        this.readerStatus = readerStatus;
        return this;
    }

    /**
     * Construct an ExtendedReaderStatus object using the values from this
     * builder object
     */
    public ExtendedReaderStatus build() {
        // The elapsed time is taken when build is called, so two calls return different durations.
        return new ExtendedReaderStatus(System.currentTimeMillis() - startTime, commandBytes, responseBytes, apduCount, maxCommandLength, maxResponseLength, statusWordEntries, readerStatus);
    }
    
    /**
     * One run of identical consecutive status words; the single-argument constructor starts the
     * count at 1.
     */
    private static class StatusWordEntry implements ExtendedReaderStatus.StatusWordCountEntry {

        private final short statusWord;
        private int count;

        public StatusWordEntry(short statusWord) {
            this(statusWord, 1);
        }

        public StatusWordEntry(short statusWord, int count) {
            this.statusWord = statusWord;
            this.count = count;
        }

        public void increment() {
            count++;
        }

        /**
         * Equality includes the count, so two entries for the same status word differ once their
         * run lengths differ.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final StatusWordEntry other = (StatusWordEntry) obj;
            if (this.count != other.count) {
                return false;
            }
            if (this.statusWord != other.statusWord) {
                return false;
            }
            return true;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public short getStatusWord() {
            return statusWord;
        }

        @Override
        public int hashCode() {
            // Like equals, the hash depends on the count, so it changes after increment.
            int hash = 1;
            hash = 31 * hash + this.count;
            hash = 31 * hash + statusWord;
            return hash;
        }

        @Override
        public String toString() {
            // Masking undoes sign extension: 0x9000 held as a short would print as FFFF9000, but
            // with the mask it prints as 9000, followed by a fixed separator and the count.
            int unsignedStatusWord = statusWord & 0xffff;
            return Integer.toHexString(unsignedStatusWord).toUpperCase() + StringDecoder.decode(25962) + count;
        }
    }
}
