package nl.galtatia.mrtd;

import java.io.IOException;

import net.sf.scuba.smartcards.CardFileInputStream;

/**
 * Reads a data group file from the chip in blocks, stopping early when the read is stopped.
 */
final class DataGroupReader {

    private DataGroupReader() {
    }

    /** Reads the whole file. */
    static byte[] read(ReadContext context, int dgNumber, CardFileInputStream inputStream) throws IOException {
        return CardServiceUtil.readBytes(inputStream, context.readerStatus);
    }

    /**
     * Reads the whole file in chunks, reporting {@link MRTDCallback#onDGProgress} after each.
     *
     * @param chunkSize the bytes to read between progress reports
     * @param fileLength the length of this file
     * @param offset the bytes of the whole LDS read before this file
     * @param totalLength the length of the whole LDS
     */
    static byte[] read(ReadContext context, int dgNumber, CardFileInputStream inputStream, int chunkSize, int fileLength,
                       int offset, int totalLength) throws IOException {
        byte[] bytes = new byte[fileLength];
        int bytesRead = 0;
        // The loop ends when the file is complete, when a stop is requested, or when the stream
        // ends.
        while (bytesRead < fileLength) {
            if (context.readerStatus.shouldStopReading()) {
                break;
            }
            // It never asks for more than what remains, so the writes stay within bytes.
            int count = inputStream.read(bytes, bytesRead, Math.min(chunkSize, fileLength - bytesRead));
            if (count < 0) {
                break;
            }
            bytesRead += count;
            // The progress figures are cumulative; the LDS position is offset plus the bytes of
            // this file read so far.
            context.listener.onDGProgress(dgNumber, bytesRead, fileLength, offset + bytesRead, totalLength);
        }
        // On an early stop, only the bytes that arrived are returned. For example, with fileLength
        // 1000 and a stop after 600 bytes, a 600-byte array is returned, and callers can compare
        // its length with fileLength.
        if (bytesRead < fileLength) {
            byte[] part = new byte[bytesRead];
            System.arraycopy(bytes, 0, part, 0, bytesRead);
            return part;
        }
        return bytes;
    }
}
