/*
 * Fetches the balance for a CPF from the server, saves it on the local user record and falls back
 * to the stored balance on failure. The stream emits loading, then content or error; offline, it
 * emits only the error, without loading.
 */
package com.sysaro.sistema.api

import android.content.Context
import com.sysaro.sistema.api.exceptions.ServerErrorException
import com.sysaro.sistema.api.exceptions.UnconnectedErrorException
import com.sysaro.sistema.api.server.interfaces.ApiService
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.core.datasource.UserDataSource
import com.sysaro.sistema.core.objects.Saldo
import com.sysaro.sistema.core.util.isNetworkAvailable
import io.reactivex.Observable
import timber.log.Timber
import java.util.Date

class BalanceApi(private val context: Context, private val userDataSource: UserDataSource, private val api: ApiService) {

    fun get(cpf: String): Observable<LCE<Saldo>> {
        if (!context.isNetworkAvailable()) return Observable.just(LCE.error(UnconnectedErrorException()))
        // Looked up once at call time; the lambdas below capture and reassign this variable, and
        // the fallback reads it.
        var user = userDataSource.queryForId(cpf)
        return api.balance().doOnNext {
            // A nonzero result code becomes a ServerErrorException, which onErrorReturn may
            // replace with the stored balance.
            if (it.result != 0) {
                throw ServerErrorException(it.result, it.resultMensagem.ifEmpty { "Tente novamente mais tarde." })
            }
        }.map {
            LCE.content(Saldo(cpf, Date(), it.saldoLiberado, it.saldoConfirmar, it.saldoTotal))
        }.doOnNext {
            if(it.hasContent()) {
                if (user == null)
                    user = userDataSource.buildUserWithCpf(it.content!!.cpf)
                user!!.saldoLivre = it.content!!
                userDataSource.createOrUpdate(user!!)
            }
        }.onErrorReturn {
            Timber.tag(BalanceApi::class.java.name).e(it)
            // Falls back to the locally stored balance when the request fails
            user?.let { u -> LCE.content(u.saldo) } ?: LCE.error<Saldo>(it)
        }.startWith(LCE.loading())
    }
}
