package com.pribedex.savtiginfiyat

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TireHintParserTest {
    @Test fun separatedForms() {
        assertEquals("205/55 R16", TireHintParser.parseHint("205/55 R16"))
        assertEquals("205/65 R16C", TireHintParser.parseHint(" 205-65-16c "))
    }

    @Test fun compactFormWithinTyreRanges() {
        assertEquals("205/55 R16", TireHintParser.parseHint("2055516"))
        assertNull(TireHintParser.parseHint("1234567"))
    }

    @Test fun noSize() {
        assertNull(TireHintParser.parseHint("michelin"))
    }
}
