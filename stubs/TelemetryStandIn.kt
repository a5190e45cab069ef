/*
 * Stand-in for the telemetry server that the status uploads post to: not that server, a
 * MockWebServer on this machine's port 443 that takes the POSTs over HTTPS and keeps what came.
 * The hosts file beside it (-Djdk.net.hosts.file) points the app's fixed host names here, and the
 * JVM trusts the certificate made for them, so the app's URLs stay as they are.
 */
package stubs

import okhttp3.Protocol
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

object TelemetryStandIn {
    val hosts = listOf("data.vendor.example", "telemetry.example", "data.shop.example")

    /** What the server answers next: 200 by default, an error status, or no answer at all. */
    @Volatile var answer: () -> MockResponse = { MockResponse().setBody("ok") }

    private val posts = LinkedBlockingQueue<Pair<String, JSONObject>>()

    private val server: MockWebServer by lazy {
        val certificate = HeldCertificate.Builder().apply { hosts.forEach { addSubjectAlternativeName(it) } }.build()
        val trust = KeyStore.getInstance("PKCS12")
        trust.load(null, null)
        trust.setCertificateEntry("telemetry", certificate.certificate())
        val file = File.createTempFile("telemetry-trust", ".p12")
        file.deleteOnExit()
        file.outputStream().use { trust.store(it, "telemetry".toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "telemetry")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        MockWebServer().apply {
            setProtocols(listOf(Protocol.HTTP_1_1))
            useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
            setDispatcher(object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    posts.add(Pair(request.getHeader("Host"), JSONObject(request.body.readUtf8())))
                    return answer()
                }
            })
            start(InetAddress.getByName("127.0.0.1"), 443)
        }
    }

    /** Starts the server where it is not running yet and forgets what came before. */
    fun start() {
        server.url("/")
        posts.clear()
        answer = { MockResponse().setBody("ok") }
    }

    /** The next POST that came, with the host it was sent to, or null after the wait. */
    fun next(seconds: Long = 5): Pair<String, JSONObject>? = posts.poll(seconds, TimeUnit.SECONDS)
}
