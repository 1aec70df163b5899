package com.pribedex.savtiginfiyat

import androidx.compose.ui.graphics.Color

/** Uygulamanın renkleri. */
val AccentCopper = Color(0xFFB4622D)
val BgWarm = Color(0xFFF7F2EC)
val SurfaceWhite = Color(0xFFFFFFFF)
val SurfaceMuted = Color(0xFFEEE7DF)
val TextPrimary = Color(0xFF2A211B)
val BorderStone = Color(0xFFD6CCC1)
val DangerRed = Color(0xFFC62828)
