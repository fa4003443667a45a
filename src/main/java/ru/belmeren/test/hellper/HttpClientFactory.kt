/*
 * Builds Apache HttpClient instances that share 20-second connect and socket timeouts, a fixed
 * 20-second keep-alive and one retry policy. customHttpClient puts plain and TLS socket factories
 * on a pooling connection manager. getCAHttpsClient instead loads a PKCS12 key store from disk as
 * client key material. Both set the JVM-wide SNI property before building, so calling either
 * changes TLS handshakes for the whole process. The caller's builder lambda runs just before
 * build, after every default is set, so it can replace any of them.
 */
package ru.belmeren.test.hellper

import java.io.File
import java.io.FileInputStream
import java.io.InterruptedIOException
import java.net.UnknownHostException
import java.security.KeyStore
import javax.net.ssl.SSLException

import org.apache.http.client.HttpRequestRetryHandler
import org.apache.http.client.config.RequestConfig
import org.apache.http.config.RegistryBuilder
import org.apache.http.conn.socket.ConnectionSocketFactory
import org.apache.http.conn.socket.PlainConnectionSocketFactory

import org.apache.http.conn.ssl.SSLConnectionSocketFactory
import org.apache.http.impl.client.CloseableHttpClient
import org.apache.http.impl.client.HttpClientBuilder
import org.apache.http.impl.client.HttpClients
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager
import org.apache.http.ssl.SSLContexts

object HttpClientFactory
{
    // Returns true to retry a failed request. executionCount is 1 after the first failure, so a
    // request runs at most three times in all. Interrupted I/O (socket timeouts included), unknown
    // hosts and TLS errors fail at once without a retry.
    private val retryHandler = HttpRequestRetryHandler { exception, executionCount, _ ->
        when
        {
            executionCount >= 3 -> false
            exception is InterruptedIOException -> false
            exception is UnknownHostException -> false
            exception is SSLException -> false
            else -> true
        }
    }

    // Built by customHttpClient with no extra settings on first access, then the same instance is
    // returned on every later access.
    @JvmStatic
    val basicHttpClient: CloseableHttpClient by lazy {
        customHttpClient()
    }

    // Locks on the object, so this and getCAHttpsClient never build clients at the same time.
    @Synchronized
    fun customHttpClient(httpClientInit: (HttpClientBuilder.() -> Unit) = {}): CloseableHttpClient {
        // Отключаем расширение SNI при TLS-рукопожатии
        System.setProperty("jsse.enableSNIExtension", "false")
        // The TLS context here and the one in the https socket factory below are two separate
        // instances built the same way.
        return HttpClients.custom()
                .setKeepAliveStrategy { _, _ -> 20000 }
                .setDefaultRequestConfig(
                        RequestConfig.custom()
                                .setConnectTimeout(20_000)
                                .setSocketTimeout(20_000)
                                .build()
                )
                .setSSLContext(SSLContexts.custom()
                        .useProtocol("TLS")
                        .build())
                .setConnectionManager(PoolingHttpClientConnectionManager(
                        RegistryBuilder.create<ConnectionSocketFactory>()
                                .register("http", PlainConnectionSocketFactory.INSTANCE)
                                .register("https", SSLConnectionSocketFactory(
                                        SSLContexts.custom()
                                                .useProtocol("TLS").build(),
                                        SSLConnectionSocketFactory.getDefaultHostnameVerifier()
                                ))
                                .build()
                ))
                .setRetryHandler(retryHandler)
                .apply(httpClientInit)
                .build()
    }

    // JvmOverloads also gives Java callers an overload without the builder lambda.
    @JvmOverloads
    @JvmStatic
    @Synchronized
    fun getCAHttpsClient(keyPath: String,
                         password: String,
                         httpClientInit: (HttpClientBuilder.() -> Unit) = {}): CloseableHttpClient
    {
        // Отключаем расширение SNI при TLS-рукопожатии
        System.setProperty("jsse.enableSNIExtension", "false")
        // The same password opens the key store and unlocks the private key inside it.
        val keyStore = getKeyStore(keyPath, password)
        return HttpClients.custom()
                .setKeepAliveStrategy { _, _ -> 20000 }
                .setDefaultRequestConfig(
                        RequestConfig.custom()
                                .setConnectTimeout(20_000)
                                .setSocketTimeout(20_000)
                                .build()
                )
                .setSSLContext(SSLContexts.custom()
                        .loadKeyMaterial(keyStore, password.toCharArray())
                        .build())
                .setRetryHandler(retryHandler)
                .setSSLHostnameVerifier(SSLConnectionSocketFactory.getDefaultHostnameVerifier())
                .apply(httpClientInit)
                .build()
    }

    // Opens the file before the try block, so a missing file throws FileNotFoundException instead
    // of IllegalStateException.
    private fun getKeyStore(keyPath: String, keyPass: String): KeyStore
    {
        val instream = FileInputStream(File(keyPath))
        return try
        {
            val keyStore = KeyStore.getInstance("PKCS12")
            keyStore.load(instream, keyPass.toCharArray())
            keyStore
        } catch (e: Exception)
        {
            // Drops the original exception, so only the path reaches the caller.
            throw IllegalStateException("Не загрузить сертификат $keyPath")
        } finally
        {
            // Closes the stream whether loading succeeded or failed.
            instream.close()
        }
    }
}
