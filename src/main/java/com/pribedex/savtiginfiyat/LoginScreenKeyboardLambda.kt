/*
 * Wraps the login form's shared states, preferences, coroutine scope, client and completion
 * callback into a keyboard-action function, so an IME action runs LoginSubmit.
 */
package com.pribedex.savtiginfiyat

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class LoginScreenKeyboardLambda(val prefs: SessionPrefs, val scope: CoroutineScope, val username: MutableState<String>, val password: MutableState<String>, val server: MutableState<String>, val error: MutableState<String?>, val loading: MutableState<Boolean>, val client: ApiClient, val onDone: (StaffUser) -> Unit) : (KeyboardActionScope) -> Unit {
    override fun invoke(actionScope: KeyboardActionScope) {
        // Forwards each captured value, plus the action scope, to LoginSubmit.
        LoginSubmit(prefs, scope, username, password, server, error, loading, client, onDone, actionScope)
    }
}
