package com.sysaro.sistema.api

/**
 * Both fields are non-null. Nothing here validates or decodes ArquivoEmBase64.
 */
data class ProofOfIncomeFileDownload(
        val NomeArquivo: String,
        val ArquivoEmBase64: String
)
