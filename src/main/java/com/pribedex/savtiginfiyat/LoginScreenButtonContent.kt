/*
 * Draws the inside of the login button from a shared loading flag. While loading is true it shows
 * a small white progress spinner; otherwise it shows the text label.
 */
package com.pribedex.savtiginfiyat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class LoginScreenButtonContent(private val loading: MutableState<Boolean>) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Reading loading.value here subscribes this composable to the state, so changing the flag
        // elsewhere recomposes the button content.
        if (loading.value) {
            CircularProgressIndicator(Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
        }
        else
        {
            Text(text = "Giriş Yap", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}
