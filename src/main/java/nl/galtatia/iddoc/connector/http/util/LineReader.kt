package nl.galtatia.iddoc.connector.http.util

import java.io.InputStream
import java.io.Reader
import strings.StringDecoder.decode

/**
 * An input stream that turns the supplied stream into a [Reader] that allows lines to be read.
 *
 * @constructor Constructs this line reader.
 *
 * @param stream The stream to wrap.
 */
internal class LineReader(private val stream: InputStream) : Reader() {
    fun readLine() : String? {
        val builder = StringBuilder()
        while(true) {
            val c = stream.read()
            if (c == -1) {
                return if (builder.isEmpty()) {
                    null
                } else {
                    builder.toString()
                }
            }
            // Each byte is mapped straight to one char, so this is only correct for single-byte
            // text such as ASCII header lines.
            val char = Character.toChars(c)[0]
            if (char == '\n') {
                return builder.toString()
            } else if (char  != '\r') {
                builder.append(char)
            }
        }
    }

    override fun close() {
        // Closing this reader closes the wrapped stream too.
        stream.close()
    }

    override fun read(cbuf: CharArray, offset: Int, count: Int): Int {
        // Only readLine is supported; it reads byte by byte so the stream is not read past the
        // line end.
        throw UnsupportedOperationException(decode(15867))
    }

}
