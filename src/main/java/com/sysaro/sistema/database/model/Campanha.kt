/*
 * Campanha holds a campaign received from the server together with the answer given to it, and
 * ORMLite persists the annotated columns. The internal constructor stamps the receipt time.
 * enviadaEm and resposta stay null until an answer is recorded. The options tree is kept only in
 * memory and is filled through addOpcao.
 */
package com.sysaro.sistema.database.model

import com.j256.ormlite.field.DatabaseField

import java.util.Date

class Campanha() : Entidade() {

    internal constructor(entityId: String, titulo: String, texto: String, responderAte: Date) : this() {
        // recebidaEm is set to the local time of construction, not to a value sent by the server.
        recebidaEm = Date()
        this.entityId = entityId
        this.titulo = titulo
        this.texto = texto
        this.responderAte = responderAte
    }

    // Dados de resposta
    @DatabaseField(columnName = "enviadaEm") var enviadaEm: Date? = null //vazio enquanto não foi respondido
    @DatabaseField(columnName = "resposta") var resposta: String? = null //vazio enquanto não foi respondido
    val opcoes: MutableList<CampanhaOpcao> = arrayListOf()
    fun addOpcao(opcao: CampanhaOpcao) {
        opcoes.add(opcao)
    }

    // Dados recebidos do servidor
    @DatabaseField(columnName = "recebidaEm") var recebidaEm: Date? = null
        internal set
    @DatabaseField(columnName = "entityId") var entityId: String? = null
        internal set
    @DatabaseField(columnName = "titulo") var titulo: String? = null
    @DatabaseField(columnName = "texto") var texto: String? = null
    @DatabaseField(columnName = "responderAte") var responderAte: Date? = null
}
