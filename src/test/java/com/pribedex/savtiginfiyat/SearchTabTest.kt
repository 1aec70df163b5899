package com.pribedex.savtiginfiyat

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** A tall screen, so that the filtered cards are all laid out at once. */
@Config(qualifiers = "w411dp-h1400dp")
class SearchTabTest : StubTestBase() {
    private fun search(query: String) {
        launch("personel", "personel123")
        waitFor("Ara")
        compose.onNodeWithText("Lastik ebadı veya marka").performTextInput(query)
        click("Ara")
        waitFor("Tedarikçi: 3/3")
    }

    private fun chip(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test fun sizeSearchShowsEachSupplierAndFlagsBestInStockPrice() {
        search("205/55 R16")
        waitFor("Algılanan ebat: 205/55 R16")
        waitFor("Lastik Merkezi: 3 sonuç", substring = true)
        waitFor("Anadolu Lastik Toptan: 3 sonuç", substring = true)
        waitFor("Ege Lastik Jant: Hata – Kullanıcı adı veya şifre eksik")
        compose.onNode(hasText("EN İYİ FİYAT") and hasAnySibling(hasText("Petlas Snow Master 2"))).assertExists()
    }

    @Test fun refreshSearchesAgainInsteadOfReadingTheCache() {
        search("2055516")
        click("Ara")
        waitFor("Tedarikçi: 3/3 (önbellekten)")
        compose.onNodeWithContentDescription("Yenile").performClick()
        waitFor("Tedarikçi: 3/3")
    }

    @Test fun brandSeasonStockFiltersAndSortChangeTheList() {
        search("2055516")
        chip("Marka")
        click("Lassa")
        waitFor("Lassa Driveways")
        compose.onNodeWithText("Petlas Snow Master 2").assertDoesNotExist()
        assertTrue(top("Lassa Snoways 4") < top("Lassa Driveways"))
        chip("Fiyat ↑")
        waitFor("Fiyat ↓")
        assertTrue(top("Lassa Snoways 4") > top("Lassa Driveways"))
        chip("Stokta")
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Lassa Snoways 4")).fetchSemanticsNodes().isEmpty() }
        chip("Stokta")
        chip("Yaz")
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Lassa Snoways 4")).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Lassa Driveways").assertExists()
    }
}
