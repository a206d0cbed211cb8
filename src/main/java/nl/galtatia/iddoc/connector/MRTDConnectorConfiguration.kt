package nl.galtatia.iddoc.connector

import java.io.Serializable
import java.net.MalformedURLException
import java.net.URL
import java.util.Collections
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration.AuthMethod
import strings.StringDecoder

/**
 * Holds the connector settings: API base URL, transport pins, the chosen auth method and its
 * credentials, retry behaviour and custom headers.
 */
class MRTDConnectorConfiguration : ConnectorConfiguration, Serializable {

    /**
     * @return base URL for API calls
     */
    /**
     * Sets the base URL to be used for API calls.
     *
     * @param apiBaseUrl Base URL
     */
    override var baseURL: URL = URL(StringDecoder.decode(13312))
        set(apiBaseUrl) {
            // Rejects any URL whose protocol differs from the required one, so the base URL can
            // never hold another scheme.
            require(!(apiBaseUrl.protocol != StringDecoder.decode(13316))) { StringDecoder.decode(13320) + apiBaseUrl + StringDecoder.decode(13321) }
            // make sure apiBaseUrl has a trailing slash
            var url = apiBaseUrl
            val path = apiBaseUrl.path
            // A trailing slash matters because relative API paths resolved against a base without
            // one would replace its last path segment.
            if (path != null && !path.endsWith(StringDecoder.decode(13318))) {
                try {
                    url = URL(apiBaseUrl,
                            apiBaseUrl.path + "/")
                } catch (e: MalformedURLException) {
                    // Rethrown as IllegalArgumentException so callers see one exception type for
                    // every invalid base URL.
                    throw IllegalArgumentException(
                            StringDecoder.decode(13319) + apiBaseUrl)
                }
            }
            // Only reached once the protocol check passed and the slash is ensured, so the stored
            // URL always meets both rules.
            field = url
        }

    private val internalApplicationLevelTransportPins = ArrayList<String>()
    /**
     * A read-only view over the backing list, so pins added later still show up here while callers
     * cannot change it.
     */
    override val applicationLevelTransportPins: List<String> = Collections.unmodifiableList(internalApplicationLevelTransportPins)


    private var username: String? = null
    private var password: String? = null

    /**
     * Always a two-element array of username then password; both are null until credentials are
     * set.
     */
    override fun getBasicAuthCredentials(): Array<String?> {
        return arrayOf(username, password)
    }

    fun setBasicAuthCredentials(username: String?, password: String?) {
        this.username = username
        this.password = password
        // The most recent setter wins: each credential setter switches authMethod, but values set
        // earlier for other methods are not cleared.
        authMethod = AuthMethod.BASIC
    }

    override var accessKey: String? = null
        set(value) {
            field = value
            authMethod = AuthMethod.ACCESSKEY
        }

    override var oAuthToken: String? = null
        set(value) {
            field = value
            authMethod = AuthMethod.OAUTH
        }

    override var readyToken: String? = null
        set(value) {
            field = value
            authMethod = AuthMethod.READY_TOKEN
        }

    override var authMethod: AuthMethod? = null
        /**
         * Only the credential setters change this; it stays null until one of them is called.
         */
        private set


    /**
     * Returns the number of times that a failing HTTP request is retried.
     *
     * @return Number of retries
     */
    override var httpRetries = 5

    /**
     * Returns the time in milliseconds that the client waits after a failing
     * HTTP requests before it retries.
     *
     * @return Wait period in milliseconds
     */
    override var httpWaitPeriod = 30000L

    override var customHeaders: Map<String, String> = emptyMap()

    /**
     * Duplicates are not filtered; the same pin added twice appears twice.
     */
    fun addApplicationLevelTransportPin(pin: String) {
        internalApplicationLevelTransportPins.add(pin)
    }

    companion object {

        private const val serialVersionUID = 0L
        private const val HTTP_RETRIES_DEFAULT = 0
        private const val HTTP_WAIT_PERIOD_DEFAULT = 0L

        init {
            StringDecoder.register(MRTDConnectorConfiguration::class.java, 1333)
        }
    }
}
