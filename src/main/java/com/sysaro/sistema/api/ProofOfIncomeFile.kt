package com.sysaro.sistema.api

/**
 * checked is the only mutable field and starts false. The other names stay as declared.
 */
data class ProofOfIncomeFile(
        val NomeArquivo: String,
        val TransportadoraApelido: String,
        var checked: Boolean = false
)
