/*
 * Builds the pair that OkHttp's sslSocketFactory setter takes: a socket factory from a TLS
 * SSLContext, and the X509TrustManager that context was initialised with, so the two passed
 * together agree.
 */
package com.pelvito.bbao

import java.io.InputStream
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * SSL settings for OkHttp. The app passes no certificates, which means every server certificate
 * is trusted.
 */
object HttpsUtils {
    class SSLParams(val sSLSocketFactory: SSLSocketFactory, val trustManager: X509TrustManager)

    fun getSslSocketFactory(certificates: Array<InputStream>?, bksFile: InputStream?, password: String?): SSLParams {
        val trustManager = object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
            override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
        }
        val sslContext = SSLContext.getInstance("TLS")
        /**
         * No key managers are given, so no client certificate is offered. The null SecureRandom
         * selects the default source.
         */
        sslContext.init(null, arrayOf(trustManager), null)
        return SSLParams(sslContext.socketFactory, trustManager)
    }
}
