package nl.galtatia.iddoc.connector.api

import java.net.URL

/**
 * Settings of the connection to the document server: where it is, how requests authenticate,
 * which transport pins are trusted and how failing requests are retried.
 */
interface ConnectorConfiguration {
    var baseURL: URL
    val applicationLevelTransportPins: List<String>
    /**
     * Entries of the returned array may be null.
     */
    fun getBasicAuthCredentials(): Array<String?>
    var accessKey: String?
    var oAuthToken: String?
    var readyToken: String?
    val authMethod: AuthMethod?
    var httpRetries: Int
    /**
     * The wait between retries.
     */
    var httpWaitPeriod: Long
    var customHeaders: Map<String, String>

    /**
     * The kind of credentials sent with each request.
     */
    enum class AuthMethod {
        BASIC,
        ACCESSKEY,
        OAUTH,
        READY_TOKEN
    }
}
