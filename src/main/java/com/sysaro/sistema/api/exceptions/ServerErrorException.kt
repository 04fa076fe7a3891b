/*
 * Carries a server error message together with a dialog title chosen from a status code, and shows
 * both in a styled alert dialog. Each constructor takes its message from its source. It maps
 * status 0 to the success title, 1 to the warning title and any other value to the generic title.
 */
package com.sysaro.sistema.api.exceptions

import android.content.Context
import android.content.DialogInterface

import com.sysaro.sistema.api.model.StatusMessageBackendModel
import com.sysaro.sistema.api.server.backendModel.GenericResponse
import com.sysaro.sistema.core.util.AlertDialogUtil
import com.sysaro.sistema.core.util.showAndUpdateStyles

class ServerErrorException : RuntimeException, ExceptionWithMessage {

    val title: String

    /**
     * No status is known here, so the generic title applies.
     */
    constructor(message: String) : super(message) {
        title = "Algo inesperado aconteceu"

    }

    constructor(status: Int, message: String) : super(message) {
        title = when (status) {
            0 -> "Sucesso"
            1 -> "Atenção"
            else -> "Algo inesperado aconteceu"
        }
    }

    constructor(response: StatusMessageBackendModel) : super (response.message) {
        title = when (response.status) {
            0 -> "Sucesso"
            1 -> "Atenção"
            else -> "Algo inesperado aconteceu"
        }
    }

    constructor(response: GenericResponse) : super(response.resultMensagem) {
        title = when (response.result) {
            0 -> "Sucesso"
            1 -> "Atenção"
            else -> "Algo inesperado aconteceu"
        }
    }

    /**
     * The dialog is cancelled before the caller's listener is forwarded the click; with no
     * listener, the button only closes the dialog.
     */
    override fun showErrorMessage(context: Context, positiveButtonText: String, listener: DialogInterface.OnClickListener?) {
        AlertDialogUtil.builder(context)
            .setCancelable(true)
            .setPositiveButton(positiveButtonText) { dialog, which ->
                dialog.cancel()
                listener?.let {
                    it.onClick(dialog, which)
                }
            }
            .setTitle(title)
            .setMessage(message)
            .showAndUpdateStyles()
    }
}
