package com.sysaro.sistema.api.model

/** Representa uma lista de credenciados **/
data class CredenciadoList(
    val Result: Int?,
    val ResultMensagem: String?,
    val Credenciados: Array<CredenciadoBackendModel>?
) {

    /**
     * Arrays are compared by element; ResultMensagem is not compared, so lists differing only in
     * message are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CredenciadoList) return false

        if (Result != other.Result) return false
        if (!Credenciados.contentEquals(other.Credenciados)) return false

        return true
    }

    /**
     * Uses the same fields as equals, keeping equal lists hashing alike.
     */
    override fun hashCode(): Int {
        var result = Result ?: 0
        result = 31 * result + Credenciados.contentHashCode()
        return result
    }
}
