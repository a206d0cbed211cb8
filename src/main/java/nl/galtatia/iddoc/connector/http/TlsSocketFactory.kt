/*
 * Wraps another SSLSocketFactory so that every SSL socket it returns is limited to two protocol
 * versions named by decoded strings. The wrapped factory comes either from a new SSLContext with
 * default managers or from a given context, such as the one setupPinning in HttpRequest builds.
 * Cipher suite queries are passed through unchanged.
 */
package nl.galtatia.iddoc.connector.http

import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import strings.StringDecoder.getString

internal class TlsSocketFactory : SSLSocketFactory {

    /**
     * Does the actual socket creation; this class only adjusts the sockets it returns.
     */
    private val delegate: SSLSocketFactory

    @Throws(KeyManagementException::class, NoSuchAlgorithmException::class)
    constructor() : super() {
        val context = SSLContext.getInstance(getString(8613))
        // Null arguments select the platform's default key managers, trust managers and random
        // source.
        context.init(null, null, null)
        delegate = context.socketFactory
    }

    constructor(context: SSLContext) : super() {
        delegate = context.socketFactory
    }

    // restricts SSL sockets to the configured protocol versions
    private fun enableTls(socket: Socket) : Socket {
        // Plain sockets pass through untouched; setting enabledProtocols throws
        // IllegalArgumentException if the socket supports neither or only one of the names.
        if (socket is SSLSocket) {
            socket.enabledProtocols = arrayOf(
                    getString(8617), getString(8618))
        }
        return socket
    }

    @Throws(IOException::class)
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket {
        // The layered form wraps an existing connected socket s; when autoClose is true, closing
        // the returned socket also closes s.
        return enableTls(delegate.createSocket(s, host, port, autoClose))
    }

    override fun getDefaultCipherSuites() = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites() = delegate.supportedCipherSuites

    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int): Socket {
        return enableTls(delegate.createSocket(host, port))
    }

    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket {
        return enableTls(delegate.createSocket(host, port, localHost, localPort))
    }

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress, port: Int): Socket {
        return enableTls(delegate.createSocket(host, port))
    }

    @Throws(IOException::class)
    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort))
    }

}
