/*
 * Renders a form that collects a new staff member's username, display name and password, shows the
 * current message when there is one, and on button press launches createStaffUser in the caller's
 * coroutine scope. The text fields write straight into caller-owned MutableState holders, so typed
 * values survive recomposition. createStaffUser receives those holders themselves, not snapshots
 * of their values.
 */
package com.pribedex.savtiginfiyat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class UsersTabContentItemContent(
    private val scope: CoroutineScope,
    private val api: ApiClient,
    private val username: MutableState<String>,
    private val displayName: MutableState<String>,
    private val password: MutableState<String>,
    private val msg: MutableState<String?>,
    private val users: MutableState<List<StaffUser>>
) {
    @Composable
    fun invoke() {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text("Yeni Personel Ekle", fontSize = 16.sp, fontWeight = FontWeight.Bold)

            // Each field is controlled: it shows the state's value and writes every edit back.
            // Without the onValueChange assignment, typing would change nothing on screen.
            OutlinedTextField(
                value = username.value,
                onValueChange = { username.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Kullanıcı adı") },
                singleLine = true
            )

            OutlinedTextField(
                value = displayName.value,
                onValueChange = { displayName.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Görünen ad") },
                singleLine = true
            )

            // PasswordVisualTransformation only masks what is drawn; password.value still holds
            // the typed characters as entered.
            OutlinedTextField(
                value = password.value,
                onValueChange = { password.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Şifre") },
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true
            )

            // A null msg hides the message line; any non-null value is shown in the accent colour.
            if (msg.value != null) {
                Text(msg.value!!, color = AccentCopper, fontSize = 13.sp)
            }

            // The click handler does not wait for the launched coroutine. Each tap starts a
            // separate createStaffUser call, even while an earlier one is still running.
            Button(
                onClick = {
                    scope.launch {
                        createStaffUser(api, username, displayName, password, msg, scope, users)
                    }
                },
                modifier = Modifier.fillMaxWidth().height(48.dp)
            ) { Text("EKLE") }
        }
    }
}
