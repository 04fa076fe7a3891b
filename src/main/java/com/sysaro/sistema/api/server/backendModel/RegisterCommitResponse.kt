/*
 * Each property reads a capitalized JSON key through Gson's SerializedName and is nullable, so any
 * key may be absent from the reply.
 */
package com.sysaro.sistema.api.server.backendModel

import com.google.gson.annotations.SerializedName

data class RegisterCommitResponse (
        @SerializedName("Access") val access:String? = null,
        @SerializedName("RegisterToken") val registerToken:String? = null,
        @SerializedName("Message") val message:String? = null,
        @SerializedName("Title") val title:String? = null,
        @SerializedName("Url") val url:String? = null
)
