/*
 * Produces TLS sockets that check servers against the default trust store through
 * DelegatingTrustManager and allow only TLS 1.1 through 1.3. The init block builds an SSLContext
 * from that trust manager and keeps its socket factory as the delegate. Every createSocket
 * overload gets a socket from the delegate and narrows its enabled protocols before returning it.
 * Cipher suite queries pass straight through to the delegate.
 */
package app.network.client

import android.content.Context
import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.net.UnknownHostException
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

class TlsSocketFactory(context: Context) : SSLSocketFactory() {
    private val delegate: SSLSocketFactory

    // Restricts SSL sockets to TLS 1.1 and newer
    private fun enableTlsProtocols(inputSocket: Socket?): Socket? {
        // Non-SSL sockets are returned unchanged. For example, a runtime that supports TLSv1,
        // TLSv1.1 and TLSv1.2 ends up with only TLSv1.1 and TLSv1.2 enabled.
        if (inputSocket is SSLSocket) {
            // Names the runtime does not support are left out, as the setter would throw
            // IllegalArgumentException for them.
            inputSocket.enabledProtocols = arrayOf("TLSv1.1", "TLSv1.2", "TLSv1.3")
                .filter { it in inputSocket.supportedProtocols }
                .toTypedArray()
        }
        // The socket is narrowed in place, so callers ignore the return value.
        return inputSocket
    }

    @Throws(IOException::class)
    override fun createSocket(): Socket {
        // This socket is not yet connected; the restriction set now applies when it later connects
        // and handshakes.
        val socket = delegate.createSocket()
        enableTlsProtocols(socket)
        return socket
    }

    @Throws(IOException::class, UnknownHostException::class)
    override fun createSocket(host: String, port: Int): Socket {
        val socket = delegate.createSocket(host, port)
        enableTlsProtocols(socket)
        return socket
    }

    @Throws(IOException::class, UnknownHostException::class)
    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket {
        val socket = delegate.createSocket(host, port, localHost, localPort)
        enableTlsProtocols(socket)
        return socket
    }

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress, port: Int): Socket {
        val socket = delegate.createSocket(host, port)
        enableTlsProtocols(socket)
        return socket
    }

    @Throws(IOException::class)
    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket {
        val socket = delegate.createSocket(address, port, localAddress, localPort)
        enableTlsProtocols(socket)
        return socket
    }

    override fun getDefaultCipherSuites(): Array<String> {
        return delegate.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return delegate.supportedCipherSuites
    }

    init {
        val trustManager: TrustManager = DelegatingTrustManager(context)
        // The protocol name given here does not decide the version used; the enabledProtocols set
        // on each socket does.
        val sslContext = SSLContext.getInstance("SSL")
        sslContext.init(null, arrayOf(trustManager), SecureRandom())
        delegate = sslContext.socketFactory
    }

    @Throws(IOException::class)
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket {
        // OkHttp layers TLS over its raw socket through this overload, and autoClose closes the
        // wrapped socket together with the returned one.
        val socket = delegate.createSocket(s, host, port, autoClose)
        enableTlsProtocols(socket)
        return socket
    }

}
