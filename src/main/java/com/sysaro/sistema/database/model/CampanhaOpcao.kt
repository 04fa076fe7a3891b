/*
 * CampanhaOpcao is one answer option, tied to a campaign by campanhaId and optionally to a parent
 * option through opcaoPaiId, so options can form a tree.
 */
package com.sysaro.sistema.database.model

import com.j256.ormlite.field.DatabaseField

class CampanhaOpcao() : Entidade() {

    internal constructor(campanhaId: Int, opcaoPaiId: Int? = null, codigo: String, texto: String) : this() {
        this.campanhaId = campanhaId
        this.opcaoPaiId = opcaoPaiId
        this.codigo = codigo
        this.texto = texto
    }

    /**
     * Child options live only in memory, because no column backs this list.
     */
    val opcoes: MutableList<CampanhaOpcao> = arrayListOf()
    fun addOpcao(opcao: CampanhaOpcao) {
        opcoes.add(opcao)
    }

    @DatabaseField(columnName = "campanhaId") var campanhaId: Int? = null
        internal set
    @DatabaseField(columnName = "opcaoPaiId") var opcaoPaiId: Int? = null
        internal set
    @DatabaseField(columnName = "codigo") var codigo: String? = null
        internal set
    @DatabaseField(columnName = "texto") var texto: String? = null
}
