/*
 * Handles notice that the account was registered on another phone. Unless registration is still
 * pending, it reports the message to the server for the default CPF and logs the user out. It then
 * shows a registration-error notification asking the user to register again.
 */
package com.sysaro.sistema.api.handlers

import android.content.Context
import android.os.Bundle

import com.sysaro.sistema.api.UrlUtil
import com.sysaro.sistema.core.UserData
import com.sysaro.sistema.core.util.Logger
import com.sysaro.sistema.core.util.Notification

class NewCellphoneRegistered(val context: Context,
                             val userData: UserData,
                             val urlUtil: UrlUtil,
                             val notification: Notification,
                             val logger: Logger) : Handler {
    companion object {
        const val TYPE = "newcellphoneregistered"
    }

    override fun execute() {
        if (userData.aguardandoRegistro())
            return

        val cpf = userData.getDefaultCPF()
        // The CPF is read before logout and is reused for the notification below.
        MensagemCallback(context, urlUtil, userData, logger).execute(cpf, TYPE, Bundle())
        userData.logout(context)

        notification.notificaErroRegistro(context, 1, cpf, "Ocorreu um problema com o seu registro.\n" +
                "Por favor refaça-o.\n" +
                "Caso você tenha se registrado em outro celular, você deve escolher qual celular deseja usar.\n" +
                "Não é permitido o uso da mesma conta em multiplos dispositivos por questões de segurança."
        )
    }

}
