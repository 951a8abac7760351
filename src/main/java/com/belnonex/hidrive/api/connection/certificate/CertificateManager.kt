/*
 * Turns one supplied X509 certificate into TLS trust: an in-memory key store holds only that
 * certificate, a default trust manager factory is built from the store, and the exposed trust
 * manager and TLS socket factory both come from that factory.
 */
package com.belnonex.hidrive.api.connection.certificate

import java.security.KeyStore
import java.security.cert.X509Certificate

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class CertificateManager(certificate: X509Certificate) {

    val trustManager: X509TrustManager
    val socketFactory: SSLSocketFactory

    init {
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        // Loading with a null stream creates an empty store, and setCertificateEntry throws if the
        // store was never loaded.
        keyStore.load(null, null)
        keyStore.setCertificateEntry("ca", certificate)

        val trustManagerFactory =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(keyStore)
        this.trustManager = trustManagerFactory.trustManagers[0] as X509TrustManager

        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, trustManagerFactory.trustManagers, null)
        this.socketFactory = sslContext.socketFactory
    }
}
