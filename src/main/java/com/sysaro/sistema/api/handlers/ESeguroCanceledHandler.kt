/*
 * Reacts to an e-seguro refusal push that carries a CIOT code. It clears the stored current
 * e-seguro message, deletes the matching e-seguro record and marks the matching contract as having
 * no e-seguro. It then broadcasts a contracts update so listeners can refresh.
 */
package com.sysaro.sistema.api.handlers

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.sysaro.sistema.core.UserData
import com.sysaro.sistema.core.util.Notification
import com.sysaro.sistema.database.database.ContractDatabase
import com.sysaro.sistema.database.database.ESeguroDataDatabase

class ESeguroCanceledHandler(val context: Context,
                             val userData: UserData,
                             val extras: Bundle,
                             val notification: Notification) : Handler {
    companion object {
        const val TYPE = "segurorecusado"
    }

    override fun execute() {
        // A missing CodigoCiot key gives the empty default, and both lookups below still run with
        // it.
        val ciot = extras.getString("CodigoCiot", "")
        userData.removeCurrentESeguroMessage()
        val db = ESeguroDataDatabase(context)

        val eseguroData = db.findByCiot(ciot)
        if (eseguroData != null)
            db.delete(eseguroData)

        val contractDB = ContractDatabase(context)
        val contract = contractDB.buscaPorCodigo(ciot)
        if (contract != null) {
            contract.setHasESeguro(false)
            contractDB.update(contract)
        }

        // Sent even when neither record was found.
        context.sendBroadcast(Intent(PushHandler.CONTRACTS_UPDATE_BROADCAST))
    }
}
