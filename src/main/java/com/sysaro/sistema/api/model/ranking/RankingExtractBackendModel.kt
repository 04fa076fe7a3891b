package com.sysaro.sistema.api.model.ranking

import com.sysaro.sistema.api.model.StatusMessageBackendModel

/**
 * Extract response with its items and Total. Every status field may be null.
 */
data class RankingExtractBackendModel(
    val Extrato: List<RankingExtractItemBackendModel>,
    val Total: Int,
    override val status2: Int?,
    override val Result: Int?,
    override val Codigo: Int?,
    override val Mensagem: String?,
    override val ResultMensagem: String?,
) : StatusMessageBackendModel
