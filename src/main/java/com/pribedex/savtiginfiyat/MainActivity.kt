/*
 * Starts the app: onCreate builds the session preferences and an API client once, then sets the
 * Compose content to SavtiginFiyatApp inside a light Material 3 theme with custom colours.
 */
package com.pribedex.savtiginfiyat

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One SessionPrefs instance, built on the application context, is handed to both ApiClient
        // and the root composable, so they share it.
        val prefs = SessionPrefs(applicationContext)
        val client = ApiClient(prefs)
        setContent {
            MaterialTheme(
                colorScheme = lightColorScheme(
                    primary = AccentCopper,
                    onPrimary = Color.White,
                    background = BgWarm,
                    surface = SurfaceWhite,
                    onSurface = TextPrimary,
                    outline = BorderStone,
                ),
            ) {
                SavtiginFiyatApp(prefs, client)
            }
        }
    }
}
