/*
 * Tests the HTTP helpers against a local server whose routes give fixed JSON, XML, redirect, error
 * and empty replies, plus one that echoes the request. One test sets up its own HTTPS server that
 * demands a client certificate. The others build requests with the request builders, send them
 * with the shared basic client, and check the parsed results and the exception each kind of
 * failure ends in.
 */
package ru.belmeren.test.hellper

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsExchange
import com.sun.net.httpserver.HttpsParameters
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import ru.belmeren.test.hellper.exceptions.HttpCodeException
import ru.belmeren.test.hellper.exceptions.HttpExecutionException
import ru.belmeren.test.hellper.exceptions.HttpResponseProcessingException
import support.TestServer
import support.reply

/**
 * A data class, so mapper round trips compare by value; its fields match the /json body.
 */
data class Item(val name: String, val count: Int)

class HttpHelpersTest {

    companion object {
        /**
         * One server serves the whole class; it starts when the companion is initialised and stops
         * in stopServer.
         */
        private val server = TestServer(
            "/json" to { it.reply(200, """{"name":"a","count":1}""") },
            "/array" to { it.reply(200, "[1,2]") },
            "/xml" to { it.reply(200, "<root><v>x</v></root>") },
            "/redirect" to { it.reply(302, "", "Location" to "/json") },
            "/missing" to { it.reply(404, "not here") },
            "/empty" to { it.reply(204) },
            "/echo" to {
                // Method, Content-Type and body are echoed so the tests can see what the client
                // sent; a missing header prints as null.
                val body = it.requestBody.readBytes().decodeToString()
                it.reply(200, "${it.requestMethod} ${it.requestHeaders.getFirst("Content-Type")} $body")
            },
        )

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()

        /**
         * Builds a GET request to a path on the shared server.
         */
        private fun get(path: String) = request(HttpMethod.GET) { setUri(server.url + path) }

        private val client = HttpClientFactory.basicHttpClient
    }

    @Test
    fun clientCertificateReachesHttpsServer() {
        val keyPath = File(javaClass.getResource("/client.p12")!!.toURI()).path
        val password = "secret"
        // One PKCS12 file serves as the server's key store and as its trust store.
        val store = KeyStore.getInstance("PKCS12").apply { File(keyPath).inputStream().use { load(it, password.toCharArray()) } }
        val ssl = SSLContext.getInstance("TLS").apply {
            val keys = KeyManagerFactory.getInstance("SunX509").apply { init(store, password.toCharArray()) }
            init(keys.keyManagers, TrustManagerFactory.getInstance("PKIX").apply { init(store) }.trustManagers, null)
        }
        // Port 0 takes a free port; the URL reads it back from https.address.
        val https = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        https.httpsConfigurator = object : HttpsConfigurator(ssl) {
            override fun configure(params: HttpsParameters) {
                // needClientAuth makes the handshake fail without a client certificate, so any
                // reply proves the client sent one.
                params.setSSLParameters(ssl.defaultSSLParameters.apply { needClientAuth = true })
            }
        }
        // The reply is the client certificate's subject name; this handler closes the exchange
        // itself, as it is not a TestServer route.
        https.createContext("/") { it.reply(200, (it as HttpsExchange).sslSession.peerPrincipal.name); it.close() }
        https.start()
        // The client checks the server against the JVM's trust store, here the same self-signed certificate.
        System.setProperty("javax.net.ssl.trustStore", keyPath)
        System.setProperty("javax.net.ssl.trustStorePassword", password)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        try {
            val caClient = HttpClientFactory.getCAHttpsClient(keyPath, password)
            val url = "https://127.0.0.1:${https.address.port}/"
            assertEquals("CN=localhost", caClient.retrieveString(request(HttpMethod.GET) { setUri(url) }))
            // A wrong key store password makes building the client fail with
            // IllegalStateException.
            assertThrows(IllegalStateException::class.java) { HttpClientFactory.getCAHttpsClient(keyPath, "wrong") }
        } finally {
            https.stop(0)
            // Clears trustStore, trustStorePassword and trustStoreType, the three properties set
            // above.
            listOf("", "Password", "Type").forEach { System.clearProperty("javax.net.ssl.trustStore$it") }
        }
    }

    @Test
    fun requestsCarryBodiesThatMappersReadBack() {
        val item = Item("a", 1)
        // A DELETE carries no body or Content-Type, so the echo holds null and an empty body.
        assertEquals("DELETE null ", client.retrieveString(request(HttpMethod.DELETE) { setUri(server.url + "/echo") }))
        assertEquals("""POST application/json {"name":"a","count":1}""",
            client.retrieveString(jsonRequest(HttpMethod.POST, item) { setUri(server.url + "/echo") }))

        val xml = client.retrieveString(xmlRequest(HttpMethod.PUT, item) { setUri(server.url + "/echo") })
        // The echo reads "PUT application/xml <...>", so the text before " <" is the method and
        // type, and the text after "xml " is the XML body.
        assertEquals("PUT application/xml", xml.substringBefore(" <"))
        assertEquals(item, JacksonMappers.xmlKotlinMapper.readValue(xml.substringAfter("xml "), Item::class.java))
        // The JSON mapper skips the unknown extra field and does not fail.
        assertEquals(item, JacksonMappers.jsonKotlinMapper.readValue("""{"name":"a","count":1,"extra":true}""", Item::class.java))
    }

    @Test
    fun responsesGiveWhatServerSent() {
        assertEquals(1, client.retrieveJson(get("/json")).getInt("count"))
        assertEquals(2, client.retrieveJsonArray(get("/array")).getInt(1))
        assertEquals("x", client.retrieveXml(get("/xml")).select("v").text())
        // ignoreHttpCodes returns the 404 body and does not throw HttpCodeException.
        assertEquals("not here", client.retrieveString(get("/missing"), ignoreHttpCodes = true))
        val noRedirects = HttpClientFactory.customHttpClient { disableRedirectHandling() }
        // With redirect handling off, the 302 reaches the caller and its Location value is
        // returned.
        assertEquals("/json", noRedirects.retrieveLocationHeader(get("/redirect")))
        // execute hands back the response itself, and use closes it once the entity has been read.
        assertEquals("a", client.execute(get("/json")).use { it.entity.toJson()["name"].asText() })
    }

    @Test
    fun failedResponsesEndInTheirExceptions() {
        assertThrows(HttpCodeException::class.java) { client.retrieveString(get("/missing")) }
        // A 200 reply with no Location header ends in a processing failure.
        assertThrows(HttpResponseProcessingException::class.java) { client.retrieveLocationHeader(get("/json")) }
        // A 204 reply has no body to parse as JSON.
        assertThrows(HttpResponseProcessingException::class.java) { client.retrieveJson(get("/empty")) }
        // Binds a free loopback port and closes it at once, so nothing listens there when the
        // request is sent.
        val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        assertThrows(HttpExecutionException::class.java) {
            client.retrieveString(request(HttpMethod.GET) { setUri("http://127.0.0.1:$closedPort/") })
        }
    }
}
