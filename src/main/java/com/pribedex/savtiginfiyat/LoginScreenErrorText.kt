/*
 * Shows the current login error message in red with padding, reading it from a shared nullable
 * state.
 */
package com.pribedex.savtiginfiyat

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class LoginScreenErrorText(private val errorMsg: MutableState<String?>) {
    @Composable
    operator fun invoke() {
        // Callers must invoke this only while errorMsg is non-null, because !! throws
        // NullPointerException during composition.
        Text(text = errorMsg.value!!, modifier = Modifier.padding(12.dp), color = DangerRed, fontSize = 14.sp)
    }
}
