/*
 * Checks that ApiClient sends a request to the host stored in WebUrls rather than the host written
 * in its URL, using a MockWebServer on 127.0.0.1. The host is changed for the whole process, so
 * the saved one is restored in the finally block.
 */
package com.solnovik.toreba.data

import java.net.InetAddress
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test

class ApiClientTest {

    @Test
    fun requestsReachTheHostSetInWebUrls() {
        val savedHost = WebUrls.getHost()
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("""{"code":0}"""))
            // Port 0 lets the system choose a free port, which server.port then gives for the URL
            // and the Host check.
            server.start(InetAddress.getByName("127.0.0.1"), 0)
            WebUrls.setHost("127.0.0.1")
            try {
                // Only the host is rewritten: scheme and port stay, so the URL names the server's.
                val request = Request.Builder().url("http://www.clawgame.example:${server.port}/x").build()
                ApiClient.execute(request).use { assertEquals("""{"code":0}""", it.body!!.string()) }

                val received = server.takeRequest()
                assertEquals("/x", received.path)
                assertEquals("127.0.0.1:${server.port}", received.getHeader("Host"))
                assertEquals(ApiClient.getUserAgent().trim(), received.getHeader("User-Agent"))
            } finally {
                WebUrls.setHost(savedHost)
            }
        }
    }
}
