package com.sysaro.sistema.api.model

data class CredenciadoBackendModel (
        val Id : String?,
        val Lat : Double?,
        val Lng : Double?,
        val Nome: String?,
        val Razao: String?,
        val Endereco : String?,
        val Complemento : String?,
        val Telefone : String?,
        val TelefoneNumero : String?,
        val Facilidades : Array<String>?,
        val Bloqueado : Boolean?,
        val StatusCredenciamento : Int?,
        val HaTransacoes: Boolean?
) {
    /**
     * Generated data class equality compares arrays by reference, so this override compares
     * Facilidades by content instead.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is CredenciadoBackendModel) return false

        // Two null Facilidades are equal, but null and an empty array are not.
        return (this.Id == other.Id)
                && (this.Lat == other.Lat)
                && (this.Lng == other.Lng)
                && (this.Nome == other.Nome)
                && (this.Razao == other.Razao)
                && (this.Endereco == other.Endereco)
                && (this.Complemento == other.Complemento)
                && (this.Telefone == other.Telefone)
                && (this.TelefoneNumero == other.TelefoneNumero)
                && (this.Facilidades.contentEquals(other.Facilidades))
                && (this.Bloqueado == other.Bloqueado)
                && (this.StatusCredenciamento == other.StatusCredenciamento)
                && (this.HaTransacoes == other.HaTransacoes)
    }
}
