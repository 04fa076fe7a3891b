/*
 * Checks Formatters.JsonDateParser on its two accepted forms, /Date(millis)/ and a timestamp with
 * milliseconds and no zone, and checks that any other text throws ParseException.
 */
package com.sysaro.sistema.core.util

import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test

class FormattersTest {
    @Test
    fun bothJsonDateForms() {
        assertEquals(1_500_000_000_000, Formatters.JsonDateParser.parse("/Date(1500000000000)/").time)

        // The timestamp is read in the default time zone, so the test compares Calendar fields in
        // that zone and not fixed milliseconds.
        val date = Calendar.getInstance().apply { time = Formatters.JsonDateParser.parse("2020-01-31T10:15:00.123") }
        assertEquals(listOf(2020, Calendar.JANUARY, 31, 10, 15, 0),
            listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND).map(date::get))
    }

    @Test(expected = java.text.ParseException::class)
    fun otherTextThrows() {
        Formatters.JsonDateParser.parse("31/01/2020")
    }
}
