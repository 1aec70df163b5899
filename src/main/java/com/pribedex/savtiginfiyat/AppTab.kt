package com.pribedex.savtiginfiyat

/** Uygulamanın ana sekmeleri. */
enum class AppTab { SEARCH, SUPPLIERS, USERS }
