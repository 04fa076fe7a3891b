package com.sysaro.sistema.util

/**
 * Fixed build flags; each always returns the same constant.
 */
fun isDebug() = false

fun logData() = false

fun isDev() = false

fun locationServiceEnabled() = true

fun geofencesEnabled() = true

fun registerV2() = true
