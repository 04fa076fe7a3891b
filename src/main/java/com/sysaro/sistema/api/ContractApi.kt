/*
 * Downloads contracts into the local database through ContractApiUpdater and reads them back
 * through a per-instance cache over ContractDatabase. Every save from the API sets
 * contractCacheOutdated, so the next database read clears the cache first. Network checks run when
 * a method is called, not on subscription. The api and updater are nullable and are asserted
 * non-null where used.
 */
package com.sysaro.sistema.api

import android.content.Context
import android.util.SparseArray
import com.sysaro.sistema.api.exceptions.UnconnectedErrorException
import com.sysaro.sistema.api.model.ContractBackendModel
import com.sysaro.sistema.api.model.ContractList
import com.sysaro.sistema.api.server.OrderValue
import com.sysaro.sistema.api.server.backendModel.GenericResponse
import com.sysaro.sistema.api.server.interfaces.ApiService
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.core.util.Formatters
import com.sysaro.sistema.core.util.isNetworkAvailable
import com.sysaro.sistema.database.database.ContractDatabase
import com.sysaro.sistema.database.model.Contrato
import io.reactivex.Observable
import timber.log.Timber

class ContractApi(
    private val context: Context,
    private val updater: ContractApiUpdater?,
    private val api: ApiService? = null
) {
    /**
     * Cached contracts are keyed by id. A sync from the API through this class marks them
     * outdated, and the next load from the database drops them, so it reads the synced rows.
     */
    private val db: ContractDatabase by lazy { ContractDatabase(context) }
    private val contractCache = SparseArray<Contrato>()
    /**
     * Volatile because the streams may set it on another thread from the one that reads it in
     * loadContractFromDatabase.
     */
    @Volatile private var contractCacheOutdated = false

    fun checkESeguroAvailable(): Observable<LCE<GenericResponse>> {
        if (!context.isNetworkAvailable()) return Observable.just(LCE.error(UnconnectedErrorException()))
        return LCE.createObservable {
            api!!.checkESeguroAvailable().execute().body()!!
        }
    }

    fun loadContractFromApi(code: String): Observable<LCE<ContractBackendModel>> {
        if(!context.isNetworkAvailable()) return Observable.just(LCE.error(UnconnectedErrorException()))
        return api!!.contract(code).doOnNext {
            // Any non-null resultMensagem counts as not found and ends as an error item through
            // onErrorReturn.
            it.resultMensagem ?.let { t -> throw ContractNotFoundException(t) }
        }.map {
            LCE.content(it.contrato)
        }.doOnNext {
            it.content?.let { model -> updater!!.saveOrMergeContrato(model); contractCacheOutdated = true }
        }.onErrorReturn {
            LCE.error(it)
        }.startWith(LCE.loading())
    }

    /**
     * Throws ContractNotFoundException for a null id or a missing row.
     */
    fun loadContractFromDatabase(id: Int?): Contrato {
        if (id == null)
            throw ContractNotFoundException("Couldn't load contract without id")
        if (contractCacheOutdated) {
            contractCacheOutdated = false
            contractCache.clear()
        }
        // indexOfKey separates a cached entry from an absent key before reading.
        if (contractCache.indexOfKey(id) >= 0)
            return contractCache[id]
        db.queryForId(id)?.let {
            contractCache.put(id, it)
            return it
        }
        throw ContractNotFoundException("Couldn't load contract $id from database")
    }

    fun loadContractsFromApi(order: OrderValue): Observable<LCE<List<ContractBackendModel>>> {
        if(!context.isNetworkAvailable()) return Observable.just(LCE.error(UnconnectedErrorException()))
        // Read eagerly at call time. If the database has contracts, the newest update date is
        // formatted and sent with every page request; an empty database requests the plain list.
        val greaterUpdateDate = db.greaterUpdateDate()?.let { Formatters.JsonDateFormat.format(it.dataAtualizacao!!) }
        // Declared outside the create lambda, so a second subscription continues from the last
        // page reached instead of page 0.
        var page = 0
        return Observable.create { emitter ->
            try {
                emitter.onNext(LCE.loading())
                while(true) {
                    val result: ContractList? =
                        if(greaterUpdateDate != null)
                            api!!.synchronousContractsList(page,  order, greaterUpdateDate).execute().body()
                        else
                            api!!.synchronousContractsList(page, order).execute().body()
                    // A null body ends paging quietly, with no error item.
                    if (result == null)
                        break
                    result.contratos?.forEach {
                        updater!!.saveOrMergeContrato(it)
                    }
                    contractCacheOutdated = true
                    // The second argument is true while more pages remain. With paginas 2, pages
                    // 0, 1 and 2 are fetched; the first two emit true, and page 2 emits false and
                    // stops the loop.
                    emitter.onNext(LCE.content(result.contratos, page < result.paginas))
                    if (page >= result.paginas)
                        break
                    page ++
                }
            } catch (e: Exception) {
                Timber.tag(javaClass.name).e(e)
                emitter.onNext(LCE.error(e))
            } finally {
                emitter.onComplete()
            }
        }
    }
}
