/*
 * Minimal local HTTP server for tests, with a reply helper that sends status, headers and body in
 * one call.
 */
package support

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

/**
 * A JDK HTTP server on a free port of 127.0.0.1; each path is answered by its handler.
 */
class TestServer(vararg routes: Pair<String, (HttpExchange) -> Unit>) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // Each route closes its exchange after the handler runs, so handlers only need to write
        // the reply.
        routes.forEach { (path, handler) -> createContext(path) { handler(it); it.close() } }
        start()
    }

    val url = "http://127.0.0.1:${server.address.port}"

    override fun close() = server.stop(0)
}

fun HttpExchange.reply(code: Int, body: String = "", vararg headers: Pair<String, String>) {
    headers.forEach { responseHeaders.add(it.first, it.second) }
    val bytes = body.toByteArray()
    // A length of -1 tells the JDK server there is no body, so reply(204) sends none; otherwise
    // the exact byte count is declared before writing.
    sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
    responseBody.write(bytes)
}
