// Stand-in for the app's data server (Constants.API_URL, by default https://api.example/appsync/) and
// its content host (Constants.ROOT_URL), which can't be had here: a small HTTP server on this machine
// that serves the files of a data folder. A request's path, with "?query" when it has one, names the
// file (e.g. appsync/brivodex.php?action=desavanja); a missing file gets 404.
package appserver

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors

class FileServer(private val root: File, port: Int = 0) {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            val uri = exchange.requestURI
            val file = File(root, uri.path.trimStart('/') + (uri.rawQuery?.let { "?$it" } ?: ""))
            val body = if (file.isFile) file.readBytes() else null
            exchange.sendResponseHeaders(if (body != null) 200 else 404, body?.size?.toLong() ?: -1)
            exchange.responseBody.use { out -> body?.let { out.write(it) } }
        }
        server.executor = Executors.newCachedThreadPool()
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)
}

/**
 * Arguments: the data folder (default: the current one) and the port (default 8080).
 */
fun main(args: Array<String>) {
    val root = File(args.getOrElse(0) { "." })
    val server = FileServer(root, args.getOrElse(1) { "8080" }.toInt()).start()
    println("Serving ${root.absolutePath} at ${server.url}")
}
