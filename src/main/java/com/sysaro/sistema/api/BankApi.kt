package com.sysaro.sistema.api

import com.sysaro.sistema.api.server.interfaces.ApiService
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.core.util.Bank
import io.reactivex.Observable
import java.text.Normalizer
import java.util.Locale

class BankApi(private val api: ApiService) {

    /**
     * A null body fails through the non-null assertion. cleanedName keeps the text before the
     * first '-', so "Banco X - S.A." gives "banco x".
     */
    fun list(): Observable<LCE<List<Bank>>> = LCE.createObservable {
        api.bankList().execute().body()!!.map {
            Bank(
                code = it.value,
                name = it.label,
                priority = getPriority(it.value),
                normalizedName = Normalizer.normalize(it.label, Normalizer.Form.NFD).lowercase(Locale.getDefault()),
                cleanedName = Normalizer.normalize(it.label, Normalizer.Form.NFD).lowercase(Locale.getDefault())
                    .split('-').first().trim()
            )
        }
    }

    // Listed banks get a higher priority (lower value) than the rest
    private fun getPriority(code: String) = when (code) {
        "001",
        "004",
        "033",
        "104",
        "133",
        "136",
        "237",
        "341",
        "748",
        "756",
        "085-x" -> 1
        else -> 10
    }

}
