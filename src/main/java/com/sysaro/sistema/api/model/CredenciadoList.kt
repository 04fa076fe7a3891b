/*
 * Holds a backend list response and gives it array-aware equality, because data class equality
 * would compare the credenciados array by reference.
 */
package com.sysaro.sistema.api.model

import com.google.gson.annotations.SerializedName

/** Representa uma lista de credenciados **/
data class CredenciadoList(
    @SerializedName("Result") val result: Int?,
    @SerializedName("ResultMensagem") val resultMensagem: String?,
    @SerializedName("Credenciados") val credenciados: Array<CredenciadoBackendModel>?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CredenciadoList) return false

        if (result != other.result) return false
        // contentEquals counts two null arrays as equal and otherwise compares the elements in
        // order.
        if (!credenciados.contentEquals(other.credenciados)) return false

        return true
    }

    override fun hashCode(): Int {
        // A null result hashes as 0.
        var result = this.result ?: 0
        result = 31 * result + credenciados.contentHashCode()
        return result
    }
}
