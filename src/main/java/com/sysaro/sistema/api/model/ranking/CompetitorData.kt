package com.sysaro.sistema.api.model.ranking

/**
 * Common fields of a ranked competitor, read through this type instead of a concrete model.
 */
interface CompetitorData {

    val Nome: String
    val TotalDePontos: Int
    val Colocacao: Int
}
