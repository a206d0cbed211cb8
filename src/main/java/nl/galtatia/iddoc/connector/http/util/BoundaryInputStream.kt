package nl.galtatia.iddoc.connector.http.util

import java.io.InputStream
import strings.StringDecoder.decode

/**
 * An input stream that terminates at a MIME boundary, if such a boundary was detected.
 *
 * This stream does not close the input stream it is reading from.
 *
 * @constructor Constructor.
 *
 * @param wrapped The input stream to read from.
 * @param boundary The boundary's text.
 */
internal class BoundaryInputStream(private val wrapped: InputStream, boundary: String) : InputStream() {
    /**
     * The search pattern is the delimiter prefix plus the boundary, so the part ends before the
     * delimiter line rather than after it.
     */
    private val boundaryBytes: ByteArray = (decode(16014) + boundary).toByteArray()

    init {
        // Every read peeks ahead with mark and reset, so a stream without mark support cannot be
        // wrapped.
        if (!wrapped.markSupported()) {
            throw IllegalArgumentException(decode(16016).toString())
        }
    }

    /**
     * Retrieves an index into haystack, such that the range starting at that index is equal to the contents of
     * [needle].
     *
     * If multiple occurrences of such an index exist, only the first is returned. If no such index exists, `-1` is
     * returned.
     *
     * @param needle The array that has to be found within haystack.
     * @param haystack The array to find needle in.
     * @param limit The maximum offset into [haystack] to consider.
     *
     * @return an index or <code>-1</code> if such an index did not exist within the first [limit] positions of [haystack].
     */
    private fun indexOf(needle: ByteArray, haystack: ByteArray, limit: Int): Int {
        // Only match starts below limit are tried, so the stale tail of a short read is never
        // searched.
        for (i in 0 until Integer.min(limit, haystack.size))
            for (j in needle.indices) {
                if ((i + j) >= haystack.size) {
                    break
                } else if (haystack[i + j] != needle[j]) {
                    break
                } else if (j == needle.size - 1) {
                    return i
                }
            }
        return -1
    }

    override fun read(): Int {
        // Peek one boundary's worth ahead and rewind, then step past exactly one byte unless the
        // boundary was reached.
        wrapped.mark(boundaryBytes.size)
        val buffer = ByteArray(boundaryBytes.size)
        val read = wrapped.read(buffer)
        wrapped.reset()
        // A short read cannot hold a full boundary, so its first byte is returned directly.
        val result = if (read > 0 && read != boundaryBytes.size) {
            buffer[0].toInt() and 0xFF
        } else if (read == -1) {
            -1
        } else {
            val idx = indexOf(boundaryBytes, buffer, read)
            if (idx == -1)
                buffer[0].toInt() and 0xFF
            else if (idx > 0)
                buffer[0].toInt() and 0xFF
            else
                -1
        }
        if (result != -1) {
            wrapped.skip(1)
        }
        return result
    }

    override fun skip(byteCount: Long): Long {
        return wrapped.skip(byteCount)
    }

    override fun read(buffer: ByteArray): Int {
        return read(buffer, 0, buffer.size)
    }

    override fun read(buffer: ByteArray, byteOffset: Int, byteCount: Int): Int {
        if (byteCount == 0) {
            return 0
        }

        // Reading boundaryBytes.size - 1 extra bytes lets a boundary that starts inside the
        // requested range be found even if it extends past it.
        wrapped.mark(byteCount + boundaryBytes.size - 1)
        val lookahead = ByteArray(byteCount + boundaryBytes.size - 1)
        val read = wrapped.read(lookahead)
        wrapped.reset()
        if (read == -1) {
            return -1
        }

        val idx = indexOf(boundaryBytes, lookahead, read)
        // A boundary inside the range ends this read just before it; a boundary at offset zero
        // signals end of the part.
        return if (idx in 1..byteCount) {
            wrapped.skip(idx.toLong())
            lookahead.copyInto(buffer, byteOffset, 0, idx)
            idx
        } else if (idx == 0) {
            -1
        } else {
            val toRead = Integer.min(read, byteCount)
            wrapped.skip(toRead.toLong())
            lookahead.copyInto(buffer, byteOffset, 0, toRead)
            toRead
        }
    }

    override fun available(): Int {
        // Zero is always reported, since counting bytes before the boundary would need a
        // lookahead.
        return 0
    }

    // Closing is not allowed.
    override fun close() { }

    // Mark is not supported
    override fun mark(readlimit: Int) { }

    // Mark is not supported
    override fun markSupported(): Boolean {
        return false;
    }

    // Reset is not supported.
    @Synchronized
    override fun reset() {
    }
}
