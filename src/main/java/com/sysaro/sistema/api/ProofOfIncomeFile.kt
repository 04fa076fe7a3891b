/*
 * Gson model pairing NomeArquivo with TransportadoraApelido, plus an unannotated checked flag that
 * defaults to false.
 */
package com.sysaro.sistema.api

import com.google.gson.annotations.SerializedName

data class ProofOfIncomeFile(
        @SerializedName("NomeArquivo") val nomeArquivo: String,
        @SerializedName("TransportadoraApelido") val transportadoraApelido: String,
        var checked: Boolean = false
)
