package com.sysaro.sistema.api.model.ranking

/**
 * Plain data holder with non-null fields; unlike RankingPointsBackendModel it carries no status
 * fields.
 */
data class RankingPointBackendModel(
        val Descricao: String,
        val Tipo: String,
        val Ponto: Int
)
