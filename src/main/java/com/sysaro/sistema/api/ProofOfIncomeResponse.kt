/*
 * Holds the server reply for proof-of-income listings: result code, message, optional files.
 */
package com.sysaro.sistema.api

data class ProofOfIncomeResponse(
        val ResultData: List<ProofOfIncomeFile>?,
        val Result: Int,
        val ResultMensagem: String
)
