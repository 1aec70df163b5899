package com.pribedex.savtiginfiyat

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class SessionAndLoginTest : StubTestBase() {
    @Test fun storedValidTokenOpensMainScreen() {
        launch("personel", "personel123")
        waitFor("Personel Bir (staff)")
    }

    @Test fun tokenAnswered401OpensLoginAndIsCleared() {
        prefs.token = "bilinmeyen"
        launch()
        waitFor("Giriş Yap")
        assertEquals("", prefs.token)
    }

    @Test fun logoutReturnsToLogin() {
        launch("admin", "admin123")
        waitFor("Yönetici (admin)")
        click("Çıkış")
        waitFor("Giriş Yap")
        assertEquals("", prefs.token)
    }

    @Test fun loginThroughServerFieldShowsRefusalThenSignsIn() {
        val stubUrl = prefs.serverUrl
        prefs.serverUrl = "http://127.0.0.1:9"
        launch()
        waitFor("Giriş Yap")
        click("Sunucu adresi ayarla")
        compose.onNodeWithText("Sunucu adresi").performTextReplacement(stubUrl)
        compose.onNodeWithText("Kullanıcı adı").performTextInput("admin")
        compose.onNodeWithText("Şifre").performTextInput("yanlis")
        click("Giriş Yap")
        waitFor("Kullanıcı adı veya şifre hatalı")
        assertEquals(stubUrl, prefs.serverUrl)
        compose.onNodeWithText("Şifre").performTextReplacement("admin123")
        compose.onNodeWithText("Şifre").performImeAction()
        waitFor("Yönetici (admin)")
        assertNotEquals("", prefs.token)
    }
}
