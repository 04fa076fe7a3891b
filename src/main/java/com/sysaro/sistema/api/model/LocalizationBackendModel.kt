package com.sysaro.sistema.api.model

/**
 * Date keeps the registration time as a Long rather than a Date.
 */
data class LocalizationBackendModel(
    /** Latitude registrada **/
    val Latitude: Double,

    /** Longitude registrada **/
    val Longitude: Double,

    /** Define a data em que a localização foi registrada **/
    val Date: Long
)
