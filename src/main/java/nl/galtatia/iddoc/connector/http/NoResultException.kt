/*
 * Exception used internally, carrying only a message and no cause.
 */
package nl.galtatia.iddoc.connector.http

internal class NoResultException(msg: String) : Exception(msg)
