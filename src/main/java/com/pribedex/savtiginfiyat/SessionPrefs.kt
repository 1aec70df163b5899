/*
 * Wraps one private SharedPreferences file in three string properties. Getters fall back to
 * defaults when a key is absent, and setters write asynchronously through apply().
 */
package com.pribedex.savtiginfiyat

import android.content.Context

/** Oturum ve bağlantı tercihlerini SharedPreferences'ta tutar. */
class SessionPrefs(context: Context) {
    private val prefs = context.getSharedPreferences("savtigin_fiyat_prefs", Context.MODE_PRIVATE)

    var serverUrl: String
        get() = prefs.getString("server_url", "https://app-server.example")
            ?: "https://app-server.example"
        set(value) = prefs.edit().putString("server_url", value.trim().trimEnd('/')).apply()

    var token: String
        get() = prefs.getString("auth_token", "") ?: ""
        set(value) = prefs.edit().putString("auth_token", value).apply()

    var lastUsername: String
        get() = prefs.getString("last_username", "") ?: ""
        set(value) = prefs.edit().putString("last_username", value).apply()

    /**
     * Removes only the token; the server URL and last username stay.
     */
    fun clearAuth() = prefs.edit().remove("auth_token").apply()
}
