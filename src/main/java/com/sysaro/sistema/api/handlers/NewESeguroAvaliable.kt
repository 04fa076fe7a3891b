/*
 * Handles notice that an e-seguro can be requested. A non-empty RespostaSolicitacao message sets
 * the next screen to the e-seguro view, notifies the user and stores the message. Then the form
 * list is fetched through the built API service, and every contract whose code matches an entry's
 * descricao is flagged as having e-seguro.
 */
package com.sysaro.sistema.api.handlers

import android.content.Context
import android.os.Bundle

import com.sysaro.sistema.BuildApiService
import com.sysaro.sistema.core.NextActivity
import com.sysaro.sistema.core.NextActivityHelper
import com.sysaro.sistema.core.UserData
import com.sysaro.sistema.core.util.Notification
import com.sysaro.sistema.database.database.ContractDatabase

import timber.log.Timber

class NewESeguroAvaliable (val context: Context,
                           val userData: UserData,
                           val notification: Notification,
                           val extras: Bundle,
                           val apiServiceBuilder: BuildApiService,
                           val nextActivityHelper: NextActivityHelper) : Handler {
    companion object {
        const val TYPE = "novosegurodisponivel"
    }

    override fun execute() {
        val message = extras.getString("RespostaSolicitacao", "")
        if (message.isNotEmpty()) {
            nextActivityHelper.setNextActivity(NextActivity(userData.getDefaultCPF(), NextActivity.ESEGURO))
            notification.showESeguroAvailable(context, message)
            userData.setCurrentESeguroMessage(message)
        }
        try {
            // The call runs synchronously on the current thread. A null body ends the method, and
            // any thrown error is caught and logged below.
            val formList = apiServiceBuilder.build().formList().execute().body()
            if (formList == null)
                return

            val db = ContractDatabase(context)
            formList.forEach {
                val contract = db.buscaPorCodigo(it.descricao)
                if (contract != null) {
                    contract.setHasESeguro(true)
                    db.update(contract)
                }
            }
        } catch (e: Exception) {
            Timber.tag(NewESeguroAvaliable::class.java.canonicalName).e(e)
        }
    }
}
