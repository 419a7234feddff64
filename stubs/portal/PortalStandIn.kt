// Stand-in for the order portal's update.json (https://order-portal.example/upload/smartorder/),
// which can't be had here: the JDK's HTTPS server, on this machine, serves the given file, read
// anew on each request. Its key and certificate are the JVM's trust store (javax.net.ssl.trustStore,
// made by the JDK's keytool in tools/android-res.sh); the JVM hosts file stubs/portal/hosts points
// order-portal.example at 127.0.0.1.
package portal

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object PortalStandIn {
    fun start(updateJson: File): HttpsServer {
        val password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray()
        val keys = KeyStore.getInstance("PKCS12")
        File(System.getProperty("javax.net.ssl.trustStore")).inputStream().use { keys.load(it, password) }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keyManagers.init(keys, password)
        val ssl = SSLContext.getInstance("TLS")
        ssl.init(keyManagers.keyManagers, null, null)

        val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0)
        server.httpsConfigurator = HttpsConfigurator(ssl)
        server.createContext("/upload/smartorder/update.json") { exchange ->
            val body = updateJson.readBytes()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        return server
    }
}
