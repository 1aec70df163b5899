/*
 * Labels the server-address toggle, choosing the text from the shared showServerField flag.
 */
package com.pribedex.savtiginfiyat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp

internal class LoginScreenServerToggleText(private val showServerField: MutableState<Boolean>) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // The label changes whenever the flag is flipped elsewhere, because the value is read
        // during composition.
        Text(text = if (showServerField.value) "Sunucu ayarını gizle" else "Sunucu adresi ayarla", fontSize = 13.sp)
    }
}
