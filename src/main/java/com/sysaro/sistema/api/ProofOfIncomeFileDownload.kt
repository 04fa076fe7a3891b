/*
 * Gson model holding a file's name and its content as a Base64 string.
 */
package com.sysaro.sistema.api

import com.google.gson.annotations.SerializedName

data class ProofOfIncomeFileDownload(
        @SerializedName("NomeArquivo") val nomeArquivo: String,
        @SerializedName("ArquivoEmBase64") val arquivoEmBase64: String
)
