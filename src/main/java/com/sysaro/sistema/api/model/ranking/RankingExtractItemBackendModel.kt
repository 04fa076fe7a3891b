package com.sysaro.sistema.api.model.ranking

/**
 * Plain data holder; DataPontuado stays a String, so no date parsing happens here.
 */
data class RankingExtractItemBackendModel(
        val CategoriaPontosTipo: String,
        val CategoriaPontos: String,
        val Pontos: Int,
        val DataPontuado: String
)
