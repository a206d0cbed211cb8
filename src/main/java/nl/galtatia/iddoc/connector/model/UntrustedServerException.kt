package nl.galtatia.iddoc.connector.model

/**
 * The server's transport certificate is missing or matches none of the configured pins.
 */
class UntrustedServerException(message: String) : Exception(message)
