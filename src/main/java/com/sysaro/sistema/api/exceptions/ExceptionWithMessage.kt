/*
 * Lets an exception show its own message to the user as a dialog.
 */
package com.sysaro.sistema.api.exceptions

import android.content.Context
import android.content.DialogInterface

interface ExceptionWithMessage {

    fun showErrorMessage(context: Context, positiveButtonText: String = "OK", listener: DialogInterface.OnClickListener? = null)

}
