package com.pribedex.savtiginfiyat

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Starts a fresh stub server (stubs/ApiServer.java) for each test and launches MainActivity against it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
abstract class StubTestBase {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var server: Process
    lateinit var prefs: SessionPrefs

    @Before fun startStub() {
        val port = ServerSocket(0).use { it.localPort }
        server = ProcessBuilder("java", "stubs/ApiServer.java", "$port").redirectErrorStream(true)
            .redirectOutput(File("target/stub.log")).start()
        val until = System.currentTimeMillis() + 30_000
        while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
            check(System.currentTimeMillis() < until && server.isAlive) { "stub server did not start" }
            Thread.sleep(100)
        }
        prefs = SessionPrefs(ApplicationProvider.getApplicationContext<Context>())
        prefs.serverUrl = "http://127.0.0.1:$port"
    }

    @After fun stopStub() { server.destroy() }

    /** Signs in through ApiClient (which stores the token), then starts the app as a user would. */
    fun launch(username: String? = null, password: String = "") {
        if (username != null) runBlocking { ApiClient(prefs).login(username, password).getOrThrow() }
        ActivityScenario.launch(MainActivity::class.java)
        if (username != null) waitFor("Çıkış")
    }

    fun waitFor(text: String, substring: Boolean = false) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    fun click(text: String) = compose.onNodeWithText(text).performClick()
}
