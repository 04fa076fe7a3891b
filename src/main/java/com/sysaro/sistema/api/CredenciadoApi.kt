/*
 * Fetches credenciados near a coordinate from ApiService and turns the reply into a stream of LCE
 * items. An offline device gets one error item and the server is never called. Otherwise a loading
 * item comes first, then one content or error item. Failures become error items rather than ending
 * the stream through onError.
 */
package com.sysaro.sistema.api

import android.content.Context
import com.sysaro.sistema.api.exceptions.ServerErrorException
import com.sysaro.sistema.api.exceptions.UnconnectedErrorException
import com.sysaro.sistema.api.server.interfaces.ApiService
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.core.data.Credenciado
import com.sysaro.sistema.core.extensions.toBrazilianNumberSeparator
import com.sysaro.sistema.core.util.isNetworkAvailable
import io.reactivex.Observable
import timber.log.Timber

class CredenciadoApi(private val context: Context, private val api: ApiService) {

    /**
     * raio defaults to 0.1, and all three numbers are passed through toBrazilianNumberSeparator
     * before the request is made.
     */
    fun credenciados(latitude: Double, longitude: Double, raio: Double = 0.1): Observable<LCE<List<Credenciado>>> {
        if (!context.isNetworkAvailable()) {
            return Observable.just(LCE.error(UnconnectedErrorException()))
        }
        return api.credenciados(latitude.toBrazilianNumberSeparator(), longitude.toBrazilianNumberSeparator(), raio.toBrazilianNumberSeparator())
                .map {
                    // Only a result of 0 counts as success. Any other value, for example 3, is
                    // logged with resultMensagem and becomes the error "Erro 3".
                    if (it.result != 0) {
                        Timber.tag(javaClass.name).e("Erro buscando credenciados. Result: ${it.result}. Message: ${it.resultMensagem}")
                        return@map LCE.error<List<Credenciado>>(Exception("Erro buscando credenciados. Erro ${it.result}"))
                    }
                    // A null credenciados array leaves list as null, and that null is emitted as
                    // content. Each missing field gets a default: an empty string, 0.0, an empty
                    // array, false or 0.
                    val list = it.credenciados?.map {
                        Credenciado(
                                id = it.id ?: "",
                                lat = it.lat ?: 0.0,
                                lng = it.lng ?: 0.0,
                                name = it.nome ?: "",
                                companyName = it.razao ?: "",
                                address = it.endereco ?: "",
                                complement = it.complemento ?: "",
                                phone = it.telefone ?: "",
                                facilities = it.facilidades ?: arrayOf(),
                                blocked = it.bloqueado ?: false,
                                status = it.statusCredenciamento ?: 0,
                                haveTransactions = it.haTransacoes ?: false
                        )
                    }
                    return@map LCE.content(list)
                }
                .onErrorReturn {
                    // This catches request and mapping failures alike, logs the original and
                    // replaces it with a generic ServerErrorException item.
                    Timber.tag(javaClass.name).e(it)
                    LCE.error(ServerErrorException("Ocorreu um erro ao buscar os credenciados"))
                }
                .startWith(LCE.loading())
    }

}
