package com.pribedex.savtiginfiyat

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** ApiClient against a server that answers with a fixed body, to reach edge cases the stub never sends. */
@RunWith(RobolectricTestRunner::class)
class FixedResponseApiTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
    @After fun stop() = server.stop(0)

    private fun api(code: Int, body: String, path: String = "/api/search/stream"): ApiClient {
        server.createContext(path) { ex ->
            val bytes = body.toByteArray()
            ex.sendResponseHeaders(code, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        val prefs = SessionPrefs(ApplicationProvider.getApplicationContext<Context>())
        prefs.serverUrl = "http://127.0.0.1:${server.address.port}"
        return ApiClient(prefs)
    }

    @Test fun joinsDataLinesAndDropsUnknownEvents() = runBlocking {
        val api = api(200, """
            event: supplier
            data: {"supplierSlug":"a","supplierName":"A","ok":true,"latencyMs":7,
            data: "error":null,"offers":[{"id":"1","supplierSlug":"a","supplierName":"A","netPrice":10.5}],
            data: "completedCount":1,"totalCount":2,"fromCache":true}

            event: ping
            data: {"supplierSlug":"x"}

            event: done
            data: {"completedSuppliers":1,"totalSuppliers":2,"fromCache":true}

        """.trimIndent() + "\n")
        val events = mutableListOf<String>()
        api.streamSearch("2055516", false,
            onSupplierEvent = { s, offers, completed, total, cache -> events += "$s ${offers.map { it.netPrice }} $completed/$total $cache" },
            onDone = { completed, total, cache -> events += "done $completed/$total $cache" })
        assertEquals(listOf(
            "${SupplierState("a", "A", false, true, 1, 7, null)} [10.5] 1/2 true",
            "done 1/2 true",
        ), events)
    }

    @Test fun non200ThrowsTheErrorBodyBeforeAnyCallback() = runBlocking {
        val api = api(401, """{"error":"Oturum yok"}""")
        try {
            api.streamSearch("x", true, { _, _, _, _, _ -> fail() }, { _, _, _ -> fail() })
            fail()
        } catch (e: Exception) {
            assertTrue(e.message!!.contains("Oturum yok"))
        }
    }

    @Test fun failedUpdateWithoutErrorFieldReportsTheHttpCode() = runBlocking {
        val api = api(500, "{}", "/api/suppliers/1")
        val result = api.updateSupplier(1, "generic", "", "", "u", "", "", true)
        assertEquals("HTTP 500", result.exceptionOrNull()?.message)
    }
}
