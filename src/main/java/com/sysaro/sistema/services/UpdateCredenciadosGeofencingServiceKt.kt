package com.sysaro.sistema.services

/**
 * Passed with the coordinates as the range for the credenciados request.
 */
const val RANGE = 1.0
/**
 * Caps the geofences registered per update.
 */
const val MAX_GEOFENCING_COUNT = 100
