/*
 * Holds a Gson-read record whose fields are all nullable, so any key may be absent; hand-written
 * equality and hashing let two records with equal Facilidades contents match in sets and maps.
 */
package com.sysaro.sistema.api.model

import com.google.gson.annotations.SerializedName

data class CredenciadoBackendModel (
        @SerializedName("Id") val id : String?,
        @SerializedName("Lat") val lat : Double?,
        @SerializedName("Lng") val lng : Double?,
        @SerializedName("Nome") val nome: String?,
        @SerializedName("Razao") val razao: String?,
        @SerializedName("Endereco") val endereco : String?,
        @SerializedName("Complemento") val complemento : String?,
        @SerializedName("Telefone") val telefone : String?,
        @SerializedName("TelefoneNumero") val telefoneNumero : String?,
        @SerializedName("Facilidades") val facilidades : Array<String?>?,
        @SerializedName("Bloqueado") val bloqueado : Boolean?,
        @SerializedName("StatusCredenciamento") val statusCredenciamento : Int?,
        @SerializedName("HaTransacoes") val haTransacoes: Boolean?
) {
    /**
     * Generated data class equality and hash compare arrays by reference, so these overrides
     * compare and hash Facilidades by content instead.
     */
    override fun equals(other: Any?): Boolean {
        // The same-instance shortcut skips comparing all thirteen fields.
        if (this === other) return true
        // Rejects null and other types before the smart cast lets the fields of other be read.
        if (other == null || other !is CredenciadoBackendModel) return false

        // For the nullable arrays, contentEquals treats two nulls as equal and null against an
        // array as unequal; two separate arrays that both hold "A" are equal.
        return (this.id == other.id)
                && (this.lat == other.lat)
                && (this.lng == other.lng)
                && (this.nome == other.nome)
                && (this.razao == other.razao)
                && (this.endereco == other.endereco)
                && (this.complemento == other.complemento)
                && (this.telefone == other.telefone)
                && (this.telefoneNumero == other.telefoneNumero)
                && (this.facilidades.contentEquals(other.facilidades))
                && (this.bloqueado == other.bloqueado)
                && (this.statusCredenciamento == other.statusCredenciamento)
                && (this.haTransacoes == other.haTransacoes)
    }

    /**
     * Taking the hashCode of a List combines the thirteen values in order, with a null array
     * counting as a null element, matching the fields that equals compares.
     */
    override fun hashCode(): Int = listOf(id, lat, lng, nome, razao, endereco, complemento, telefone, telefoneNumero,
            facilidades?.contentHashCode(), bloqueado, statusCredenciamento, haTransacoes).hashCode()
}
