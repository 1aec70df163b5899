/*
 * Renders an icon button that flips a shared password-visibility flag on each tap.
 */
package com.pribedex.savtiginfiyat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class LoginScreenPasswordToggle(private val showPassword: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // Writing through the MutableState recomposes any reader of showPassword. For example,
        // false becomes true and the icon then switches to VisibilityOff.
        IconButton(onClick = { showPassword.value = showPassword.value.not() }) {
            Icon(if (showPassword.value) Icons.Outlined.VisibilityOff else Icons.Outlined.Visibility, contentDescription = "Şifre göster")
        }
    }
}
