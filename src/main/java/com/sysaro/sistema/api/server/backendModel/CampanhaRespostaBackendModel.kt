/*
 * Pairs a campanhaId with an opcao, both plain non-null strings.
 */
package com.sysaro.sistema.api.server.backendModel

data class CampanhaRespostaBackendModel(val campanhaId: String, val opcao: String)
