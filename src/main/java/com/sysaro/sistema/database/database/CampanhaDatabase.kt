/*
 * Reads and writes campaign rows and their option rows through two lazily created DAOs taken from
 * the shared DatabaseHelper instance. Options are loaded as a tree: the first level comes from
 * buscaPorCampanha with 0 as the second argument, and each option's children come from the same
 * call with that option's own id. campanhaPendente and queryForId attach this tree to the campaign
 * they load; queryForEntityId, save and the single-option lookup return rows without options. Both
 * save methods insert when the id is 0, update otherwise, and then read the row back.
 */
package com.sysaro.sistema.database.database

import android.content.Context
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.database.DatabaseHelper
import com.sysaro.sistema.database.model.Campanha
import com.sysaro.sistema.database.model.CampanhaOpcao
import io.reactivex.Observable
import timber.log.Timber

class CampanhaDatabase(val context: Context) {
    private val dao by lazy { DatabaseHelper.getInstance(context).campanha() }
    private val daoOpcao by lazy { DatabaseHelper.getInstance(context).campanhaOpcao() }

    /**
     * Each option's own subtree is loaded before the option is added, so every option attached to
     * the campaign already holds its children.
     */
    private fun loadCampanhaOpcoes(id: Int, campanha: Campanha) {
        daoOpcao.buscaPorCampanha(id, 0).forEach { opcao ->
            loadOpcoes(id, opcao)
            campanha.addOpcao(opcao)
        }
    }

    private fun loadOpcoes(campanhaId: Int, opcao: CampanhaOpcao) {
        daoOpcao.buscaPorCampanha(campanhaId, opcao.id).forEach { sublevelOpcao ->
            loadOpcoes(campanhaId, sublevelOpcao)
            opcao.addOpcao(sublevelOpcao)
        }
    }

    /**
     * Subscribers first receive loading, because startWith puts it ahead of the created items.
     * Then they receive content or error, and finally completion. Failures arrive as an LCE.error
     * value, not through onError.
     */
    fun campanhaPendente(): Observable<LCE<Campanha?>> {
        return Observable.create<LCE<Campanha?>> { emitter ->
            try {
                val campanha = dao.buscaPorCampanhaSemResposta()
                // When no unanswered campaign exists, the null result passes through as
                // content(null) and no options are loaded.
                campanha?.also { loadCampanhaOpcoes(it.id, campanha) }
                emitter.onNext(LCE.content(campanha))
            } catch (e: Exception) {
                Timber.tag(javaClass.name).e(e)
                emitter.onNext(LCE.error(e))
            }
            emitter.onComplete()
        }.startWith(LCE.loading())
    }

    fun delete(campanha: Campanha) {
        dao.delete(campanha)
    }

    /**
     * Returns the first matching row or null, with no options attached.
     */
    fun queryForEntityId(entityId: String): Campanha? {
        return dao.queryBuilder()
                .where().eq("entityId", entityId)
                .query().firstOrNull()
    }

    fun queryForId(id: Int): Campanha? {
        // For example, queryForId(5) loads row 5 and then its first-level options and their
        // children, or returns null without touching the option table.
        return dao.queryForId(id)?.apply {
            loadCampanhaOpcoes(id, this)
        }
    }

    fun queryOpcao(id: Int, codigo: String): CampanhaOpcao? {
        return daoOpcao.queryBuilder()
                .where().eq("campanhaId", id).and().eq("codigo", codigo)
                .query().firstOrNull()
    }

    fun save(campanha: Campanha): Campanha {
        // An id of 0 marks a campaign that has not been stored yet.
        if (campanha.id == 0) dao.create(campanha)
        else dao.update(campanha)
        // The row is read back so the caller gets the stored state. A missing row throws instead
        // of returning null, and the result carries no loaded options.
        val campanha1 = dao.queryForId(campanha.id)
        campanha1 ?: throw UnsupportedOperationException("Couldn't load campanha with id ${campanha.id}")
        return campanha1
    }

    /**
     * The same rule as save applies here: id 0 inserts, any other id updates, and a missing reread
     * throws.
     */
    fun saveOpcao(opcao: CampanhaOpcao): CampanhaOpcao {
        if (opcao.id == 0) daoOpcao.create(opcao)
        else daoOpcao.update(opcao)
        val opcao1 = daoOpcao.queryForId(opcao.id)
        opcao1 ?: throw UnsupportedOperationException("Couldn't load opcao with id ${opcao.id}")
        return opcao1
    }

    fun unsync(): Observable<LCE<List<Campanha>>> {
        return LCE.createObservable { dao.unsync() }
    }

    fun delete(opcao: CampanhaOpcao) {
        daoOpcao.delete(opcao)
    }
}
