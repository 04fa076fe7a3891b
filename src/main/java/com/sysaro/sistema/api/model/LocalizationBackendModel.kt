package com.sysaro.sistema.api.model

import com.google.gson.annotations.SerializedName

/**
 * Date keeps the registration time as a Long rather than a Date.
 */
data class LocalizationBackendModel(
    /** Latitude registrada **/
    @SerializedName("Latitude") val latitude: Double,

    /** Longitude registrada **/
    @SerializedName("Longitude") val longitude: Double,

    /** Define a data em que a localização foi registrada **/
    @SerializedName("Date") val date: Long
)
