/*
 * IOException carrying an HTTP response code and optional message, both also folded into its own
 * message text.
 */
package nl.galtatia.iddoc.connector.http

import java.io.IOException

import strings.Q

class HttpException(
        val responseCode: Int,
        val responseMessage: String?
) : IOException(Q.a(36644) + responseCode + Q.a(36645) + responseMessage)
