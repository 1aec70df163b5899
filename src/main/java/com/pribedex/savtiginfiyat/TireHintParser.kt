/*
 * Turns a free-text tire size hint into the form "W/A Rxx". It tries the separated pattern first
 * and then a bare seven-digit run. It returns null when neither fits.
 */
package com.pribedex.savtiginfiyat

object TireHintParser {

    fun parseHint(raw: String): String? {
        val p = raw.trim().uppercase()

        // Separated form, e.g. "205/55 R16", "205-55-16", "205 55 ZR16C"
        val sep = Regex("""(\d{3})\s*[\/\- ]\s*(\d{2,3}(?:\.\d)?)\s*(?:R|ZR|-)?\s*(\d{2}(?:\.\d)?)(C)?""").find(p)
        // Because the input is uppercased first, a lowercase "r" or "c" still matches; for
        // example, "205-55-16c" becomes "205/55 R16C".
        sep?.let {
            val w = it.groupValues[1]
            val a = it.groupValues[2]
            val r = it.groupValues[3]
            val c = it.groupValues[4]
            return "$w/$a R$r$c"
        }

        // Compact digits-only form, e.g. "2055516", accepted only within plausible tire ranges
        val compact = Regex("""\b(\d{3})(\d{2})(\d{2})(C)?\b""").find(p)
        compact?.let {
            val w = it.groupValues[1].toIntOrNull() ?: 0
            val a = it.groupValues[2].toIntOrNull() ?: 0
            val r = it.groupValues[3].toIntOrNull() ?: 0
            // The range check rejects digit runs that are unlikely to be tire sizes: "2055516"
            // passes as 205, 55 and 16, while "1234567" fails because its width of 123 is under
            // 125.
            val ok = w in 125..455 && a in 25..95 && r in 12..24
            if (ok) {
                val width = it.groupValues[1]
                val aspect = it.groupValues[2]
                val rim = it.groupValues[3]
                val c = it.groupValues[4]
                return "$width/$aspect R$rim$c"
            }
        }

        return null
    }
}
