/*
 * Signals that the device has no internet connection and shows a fixed message under a warning
 * title in a styled alert dialog.
 */
package com.sysaro.sistema.api.exceptions

import android.content.Context
import android.content.DialogInterface

import com.sysaro.sistema.core.util.AlertDialogUtil
import com.sysaro.sistema.core.util.showAndUpdateStyles

class UnconnectedErrorException : RuntimeException, ExceptionWithMessage {

    constructor() : super("Você não está conectado a internet. Tente novamente após se conectar a internet novamente.")

    /**
     * The button cancels the dialog and then passes the click on to the listener, if one was
     * given.
     */
    override fun showErrorMessage(context: Context, positiveButtonText: String, listener: DialogInterface.OnClickListener?) {
        AlertDialogUtil.builder(context)
            .setCancelable(true)
            .setPositiveButton(positiveButtonText) { innerDialog, which ->
                innerDialog.cancel()
                listener?.let {
                    it.onClick(innerDialog, which)
                }
            }
            .setTitle("Atenção")
            .setMessage(message)
            .showAndUpdateStyles()
    }

}
