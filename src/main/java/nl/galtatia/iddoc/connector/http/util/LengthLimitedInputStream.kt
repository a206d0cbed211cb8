/*
 * Shows at most remaining bytes of a shared stream as a stream of its own, so a part of known
 * length ends exactly there while the wrapped stream stays open for what follows. Every read and
 * skip subtracts what the wrapped stream actually delivered, and mark and reset are refused.
 */
package nl.galtatia.iddoc.connector.http.util

import java.io.InputStream
import strings.StringDecoder.decode

/**
 * An input stream that reads at most [remaining] bytes from the wrapped stream.
 */
internal class LengthLimitedInputStream(
    private val wrapped: InputStream,
    private var remaining: Long
) : InputStream() {

    /**
     * Caps the count at the limit. For example, remaining 3 with 10 available in the wrapped
     * stream gives 3.
     */
    override fun available(): Int {
        val available = wrapped.available()
        return if (remaining < available) remaining.toInt() else available
    }

    override fun mark(readlimit: Int) {
        throw UnsupportedOperationException(decode(15883))
    }

    override fun markSupported(): Boolean {
        return false
    }

    override fun read(): Int {
        if (remaining == 0L) {
            return -1
        }
        val res = wrapped.read()
        if (res >= 0) {
            remaining--
        }
        return res
    }

    @Synchronized
    override fun reset() {
        throw UnsupportedOperationException(decode(15886))
    }

    override fun skip(byteCount: Long): Long {
        // The wrapped skip may move fewer bytes than asked, so only the actual result is
        // subtracted.
        val result = wrapped.skip(Math.min(remaining, byteCount))
        remaining -= result
        return result
    }

    override fun read(buffer: ByteArray): Int {
        if (remaining == 0L) {
            return -1
        }
        // The request is capped so that no byte past the limit is consumed. For example, remaining
        // 5 with an 8-byte buffer asks for only 5.
        val res = wrapped.read(buffer, 0, Math.min(remaining, buffer.size.toLong()).toInt())
        if (res > 0) {
            remaining -= res
        }
        return res
    }

    override fun read(buffer: ByteArray, byteOffset: Int, byteCount: Int): Int {
        if (remaining == 0L) {
            return -1
        }
        val max = Math.min(remaining.toInt(), byteCount)
        val res = wrapped.read(buffer, byteOffset, max)
        if (res > 0) {
            remaining -= res
        }
        return res
    }

    override fun close() {
        // We cannot close it because there might be more in the stream.
    }
}
