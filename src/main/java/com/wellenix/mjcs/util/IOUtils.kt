package com.wellenix.mjcs.util

import java.io.IOException
import java.io.InputStream

/**
 * The whole stream is held in memory as one string.
 */
object IOUtils {
    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun toString(input: InputStream): String = input.bufferedReader().use { it.readText() }
}
