/*
 * Wraps a nullable download with a result code and message, and its property names match the JSON
 * keys directly.
 */
package com.sysaro.sistema.api

data class ProofOfIncomeFileDownloadResponse(
        val ResultData: ProofOfIncomeFileDownload?,
        val Result: Int,
        val ResultMensagem: String
)
