package com.pribedex.savtiginfiyat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun LoginScreen(prefs: SessionPrefs, client: ApiClient, onDone: (StaffUser) -> Unit) {
    val scope = rememberCoroutineScope()
    val username = remember { mutableStateOf(prefs.lastUsername) }
    val password = remember { mutableStateOf("") }
    val server = remember { mutableStateOf(prefs.serverUrl) }
    val error = remember { mutableStateOf<String?>(null) }
    val loading = remember { mutableStateOf(false) }
    val showPassword = remember { mutableStateOf(false) }
    val showServer = remember { mutableStateOf(false) }
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("Savtığın Fiyat", fontSize = 24.sp, fontWeight = FontWeight.Bold, color = AccentCopper)
        OutlinedTextField(
            value = username.value, onValueChange = { username.value = it }, modifier = Modifier.fillMaxWidth(),
            label = { Text("Kullanıcı adı") }, singleLine = true,
        )
        OutlinedTextField(
            value = password.value, onValueChange = { password.value = it }, modifier = Modifier.fillMaxWidth(),
            label = { Text("Şifre") }, singleLine = true,
            visualTransformation = if (showPassword.value) VisualTransformation.None else PasswordVisualTransformation(),
            trailingIcon = { LoginScreenPasswordToggle(showPassword)() },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(
                onDone = LoginScreenKeyboardLambda(prefs, scope, username, password, server, error, loading, client, onDone),
            ),
        )
        TextButton(onClick = { showServer.value = !showServer.value }) { LoginScreenServerToggleText(showServer)(this) }
        if (showServer.value) {
            OutlinedTextField(
                value = server.value, onValueChange = { server.value = it }, modifier = Modifier.fillMaxWidth(),
                label = { Text("Sunucu adresi") }, singleLine = true,
            )
        }
        if (error.value != null) LoginScreenErrorText(error)()
        Button(
            onClick = { LoginSubmit(prefs, scope, username, password, server, error, loading, client, onDone, null) },
            modifier = Modifier.fillMaxWidth().height(50.dp),
            enabled = !loading.value,
        ) { LoginScreenButtonContent(loading)(this) }
    }
}

/** Giriş isteğini gönderir; klavye eylemi ve düğme aynı yolu kullanır. */
fun LoginSubmit(
    prefs: SessionPrefs,
    scope: CoroutineScope,
    username: MutableState<String>,
    password: MutableState<String>,
    server: MutableState<String>,
    error: MutableState<String?>,
    loading: MutableState<Boolean>,
    client: ApiClient,
    onDone: (StaffUser) -> Unit,
    actionScope: KeyboardActionScope?,
) {
    actionScope?.defaultKeyboardAction(ImeAction.Done)
    prefs.serverUrl = server.value
    error.value = null
    loading.value = true
    scope.launch {
        client.login(username.value.trim(), password.value)
            .onSuccess(onDone)
            .onFailure { error.value = it.message }
        loading.value = false
    }
}
