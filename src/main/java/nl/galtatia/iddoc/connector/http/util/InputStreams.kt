package nl.galtatia.iddoc.connector.http.util

import java.io.InputStream

/**
 * Turns the supplied stream into a [LineReader] that allows lines to be read.
 *
 * @receiver [InputStream] The stream to wrap.
 *
 * @returns a [LineReader] that wraps the input stream.
 */
internal fun InputStream.lineReader() : LineReader = LineReader(this)
