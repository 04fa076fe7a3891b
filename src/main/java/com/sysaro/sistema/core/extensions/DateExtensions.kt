/*
 * Date helpers for the start of a year, month indices counted as year*12+month, their label, and
 * clock fields from milliseconds.
 */
package com.sysaro.sistema.core.extensions

import java.util.Calendar
import java.util.Date

fun firstMomentOfYear(date: Date, year: Int): Date {
    return with(Calendar.getInstance()) {
        time = date
        isLenient = false
        set(Calendar.YEAR, year)
        set(Calendar.DAY_OF_YEAR, getActualMinimum(Calendar.DAY_OF_YEAR))
        set(Calendar.HOUR_OF_DAY, getActualMinimum(Calendar.HOUR_OF_DAY))
        set(Calendar.MINUTE, getActualMinimum(Calendar.MINUTE))
        set(Calendar.SECOND, getActualMinimum(Calendar.SECOND))
        time
    }
}

fun Date.toMonth(): Int {
    with (Calendar.getInstance()) {
        time = this@toMonth
        // March 2024 gives 2024*12 + 2 + 1 = 24291.
        return (get(Calendar.YEAR) * 12) + get(Calendar.MONTH) + 1
    }
}

fun formatMonthAndYear(month: Int): String {
    // Inverts toMonth. 24300 (December 2024) leaves remainder 0, so it becomes month 12 and year
    // 24300/12 - 1 = 2024.
    val monthReal = if(month % 12 == 0) 12 else month % 12
    val yearReal = if(month % 12 == 0) (month/12) - 1 else month / 12
    return String.format("Resumo do mês %02d/%d", monthReal, yearReal)
}

fun toMinutes(time: Long): Long {
    // Only the minute within the hour: 3,725,000 ms is 62 min, and 62 % 60 = 2.
    return (time / 1000 / 60) % 60
}

fun toSeconds(time: Long): Long {
    return (time / 1000) % 60
}
