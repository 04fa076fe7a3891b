/*
 * Read-only contract exposing a competitor's nome, totalDePontos and colocacao.
 */
package com.sysaro.sistema.api.model.ranking

interface CompetitorData {

    val nome: String
    val totalDePontos: Int
    val colocacao: Int
}
