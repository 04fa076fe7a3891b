/*
 * Top-level shortcuts that expose BuildConfig build flags, so callers read these switches without
 * importing BuildConfig.
 */
package com.sysaro.sistema.util

import com.sysaro.sistema.BuildConfig

fun isDebug() = BuildConfig.IS_DEBUG

fun logData() = BuildConfig.LOG_DATA

fun isDev() = BuildConfig.IS_DEV

fun locationServiceEnabled() = BuildConfig.LOCATION_SERVICE_ENABLED

fun geofencesEnabled() = BuildConfig.GEOFENCES_ENABLED

fun registerV2() = BuildConfig.REGISTER_V2
