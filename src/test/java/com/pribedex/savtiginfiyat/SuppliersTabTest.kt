package com.pribedex.savtiginfiyat

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SuppliersTabTest : StubTestBase() {
    private fun openTab() {
        launch("admin", "admin123")
        click("Tedarikçiler")
        waitFor("Ege Lastik Jant")
    }

    @Test fun listsTheServersSuppliers() {
        openTab()
        waitFor("Lastik Merkezi")
        waitFor("anadolu-toptan · generic · Aktif")
    }

    @Test fun testReportsOfferCountOrLoginErrorAndReloads() {
        openTab()
        compose.onAllNodesWithText("Test")[0].performClick()
        waitFor("Lastik Merkezi: 3 sonuç", substring = true)
        compose.onAllNodesWithText("Test")[2].performClick()
        waitFor("Ege Lastik Jant Hata: Kullanıcı adı veya şifre eksik")
        waitFor("Durum: error", substring = true)
    }

    @Test fun editSavesReloadsAndKeepsStoredPassword() {
        openTab()
        click("Anadolu Lastik Toptan")
        compose.onNodeWithText("Kullanıcı adı").performTextReplacement("bayi99")
        click("Kaydet")
        waitFor("Anadolu Lastik Toptan kaydedildi.")
        val saved = runBlocking { ApiClient(prefs).fetchSuppliers().getOrThrow() }.first { it.slug == "anadolu-toptan" }
        assertEquals("bayi99", saved.username)
        assertTrue(saved.hasPassword)
    }
}
