/*
 * Submits the form to createUser with the fixed role "staff"; on success it clears the three
 * fields, posts a confirmation and reloads the user list, and on failure it shows the error's
 * message.
 */
package com.pribedex.savtiginfiyat

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Personel (staff) kullanıcısı ekler. */
internal suspend fun createStaffUser(
    api: ApiClient,
    username: MutableState<String>,
    displayName: MutableState<String>,
    password: MutableState<String>,
    msg: MutableState<String?>,
    scope: CoroutineScope,
    users: MutableState<List<StaffUser>>,
) {
    val u = username.value.trim()
    // A blank display name falls back to the trimmed username, so " ali " with an empty display
    // name becomes "ali" for both.
    val dn = displayName.value.trim().ifBlank { username.value.trim() }
    // The password is sent exactly as typed, without trimming.
    val p = password.value
    // Yalnızca personel rolü
    api.createUser(u, dn, "staff", p).fold(
        onSuccess = {
            username.value = ""
            displayName.value = ""
            password.value = ""
            msg.value = "Personel eklendi."
            reloadUsers(
                scope = scope,
                api = api,
                users = users,
            )
        },
        onFailure = { msg.value = it.message },
    )
}
