/*
 * Wraps the platform's default X509 trust manager and forwards certificate checks to it. The init
 * block initializes the default TrustManagerFactory with a null KeyStore, which selects the system
 * default trust store, and keeps the first X509TrustManager it yields. If there is none, both
 * checks reject every chain with a CertificateException and no accepted issuers are reported.
 */
package app.network.client

import android.content.Context
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class DelegatingTrustManager(context: Context) : X509TrustManager {
    private val factory: TrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
    private var defaultTrustManager: X509TrustManager? = null

    init {
        factory.init(null as KeyStore?)
        // Only the first X509 trust manager is considered
        for (trustManager in factory.trustManagers) {
            if (trustManager is X509TrustManager) {
                defaultTrustManager = trustManager
                break
            }
        }
    }

    @Throws(CertificateException::class)
    override fun checkClientTrusted(chain: Array<X509Certificate>?, authType: String?) {
        if (defaultTrustManager != null) {
            defaultTrustManager!!.checkClientTrusted(chain, authType)
        } else {
            throw CertificateException("No X509 trust manager available")
        }
    }

    @Throws(CertificateException::class)
    override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String?) {
        if (defaultTrustManager != null) {
            defaultTrustManager!!.checkServerTrusted(chain, authType)
        } else {
            throw CertificateException("No X509 trust manager available")
        }
    }

    /**
     * An empty array is returned, not null, when no delegate was found.
     */
    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return if (defaultTrustManager != null) {
            defaultTrustManager!!.acceptedIssuers!!
        } else {
            arrayOf()
        }
    }
}
