package com.pribedex.savtiginfiyat

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.AnnotatedString
import org.junit.Test

class UsersTabTest : StubTestBase() {
    private fun add(username: String, displayName: String) {
        launch("admin", "admin123")
        click("Kullanıcılar")
        waitFor("Personel Bir")
        compose.onNodeWithText("Kullanıcı adı").performTextInput(username)
        compose.onNodeWithText("Görünen ad").performTextInput(displayName)
        compose.onNodeWithText("Şifre").performTextInput("gizli123")
        click("EKLE")
    }

    private fun field(label: String, value: String) = compose.onNodeWithText(label)
        .assert(SemanticsMatcher.expectValue(SemanticsProperties.EditableText, AnnotatedString(value)))

    @Test fun addingStaffClearsTheFormAndListsTheNewUser() {
        add("ayse", "Ayşe Kaya")
        waitFor("Personel eklendi.")
        waitFor("ayse · staff")
        field("Kullanıcı adı", "")
        field("Görünen ad", "")
    }

    @Test fun takenUsernameShowsTheServersErrorAndKeepsTheForm() {
        add("personel", "Yeni")
        waitFor("Bu kullanıcı adı zaten var")
        field("Kullanıcı adı", "personel")
    }
}
