/*
 * A Value and Label pair that Gson reads from JSON by key.
 */
package com.sysaro.sistema.api.model

import com.google.gson.annotations.SerializedName

data class BankBackendModel (
        @SerializedName("Value") val value : String,
        @SerializedName("Label") val label : String
)
