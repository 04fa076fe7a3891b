/*
 * Holds millisecond constants for second, minute, hour and day, and computes dates offset from the
 * current moment by whole days or months.
 */
package com.sysaro.sistema.core.util

import java.util.Calendar
import java.util.Date

class DateUtils {

    companion object {

        const val MILLIS_PER_SECOND = 1000L
        const val MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND
        const val MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE
        const val MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR

        fun dateAfterDays(days: Int) : Date {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_YEAR, days)
            return calendar.time
        }

        /**
         * Calendar clamps the day of month, e.g. January 31 plus one month gives February's last
         * day.
         */
        fun addMonths(months: Int) : Date {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.MONTH, months)
            return calendar.time
        }

    }

}
