/*
 * Pulls a CIOT code and a start and end date out of a message by finding a fixed marker and
 * reading a fixed-width substring after it. Each function returns null when the marker is absent,
 * the text after it is too short, or parsing fails, logging the exception.
 */
package com.sysaro.sistema.core.util

import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Its length, 19 characters, sets how much text is parsed after "De " or "até ".
 */
private val messageDateFormat = "dd/MM/yyyy HH:mm:ss"

private val messageDateFormatter = SimpleDateFormat(messageDateFormat, Locale.getDefault())

/**
 * Only its length, 17 characters, is used, as the width of the CIOT read after "CIOT ".
 */
private var ciotFormat = "XXXXXXXXXXXX/XXXX"

fun extractCiotFromESeguroMessage(message: String): String? {
    try {
        val index = message.indexOf("CIOT ").let { if (it < 0) return null else it + "CIOT ".length }
        return message.substring(index, index + ciotFormat.length)
    }
    catch (e: IllegalArgumentException) {
        Timber.tag("ESeguroHelper").d(e)
    }
    catch (e: Exception) {
        Timber.tag("ESeguroHelper").e(e)
    }
    return null
}

fun extractInitDateFromESeguroMessage(message: String): Date? {
    try {
        val index = message.indexOf("De ").let { if (it < 0) return null else it + "De ".length }
        return messageDateFormatter.parse(message.substring(index, index + messageDateFormat.length))
    }
    catch (e: IllegalArgumentException) {
        Timber.tag("ESeguroHelper").d(e)
    }
    catch (e: Exception) {
        Timber.tag("ESeguroHelper").e(e)
    }
    return null
}

fun extractEndDateFromESeguroMessage(message: String): Date? {
    try {
        val index = message.indexOf("até ").let { if (it < 0) return null else it + "até ".length }
        return messageDateFormatter.parse(message.substring(index, index + messageDateFormat.length))
    }
    catch (e: IllegalArgumentException) {
        Timber.tag("ESeguroHelper").d(e)
    }
    catch (e: Exception) {
        Timber.tag("ESeguroHelper").e(e)
    }
    return null
}
