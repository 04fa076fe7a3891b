/*
 * Shows single-button "OK" notice dialogs on an activity, titled "Central de Avisos" unless a
 * non-blank title is given. A message stored in UserData is shown once and then cleared, and a
 * server JSON reply is turned into a success or failure dialog plus a result code. Every overload
 * ends in the four-argument show, which skips the dialog when the activity is finishing.
 */
package com.sysaro.sistema.core.util

import android.app.Activity
import android.content.DialogInterface
import com.sysaro.sistema.core.Constantes
import com.sysaro.sistema.core.UserData
import org.json.JSONObject

object CentralAvisosUtil
{
    fun processPendingMessage(activity: Activity, userData: UserData)
    {
        val pendingMessage = userData.pendingMessage
        if (pendingMessage.isNullOrEmpty()) return
        // The message is cleared before showing, so it is used up even when the activity is
        // finishing and no dialog appears.
        userData.pendingMessage = ""
        show(activity, pendingMessage)
    }

    fun show(
        activity: Activity,
        message: String
    ) = show(activity, null, message, null)


    fun show(
        activity: Activity,
        title: String?,
        message: String,
        listener: DialogInterface.OnClickListener? = null
    ){
        if(!activity.isFinishing)
            AlertDialogUtil.builder(activity)
                .setCancelable(true)
                .setPositiveButton("OK", listener ?: Constantes.DIALOG_DISMISS)
                .setTitle(if(title.isNullOrBlank()) "Central de Avisos" else title)
                .setMessage(message)
                .showAndUpdateStyles()
    }


    fun show(
        activity: Activity,
        title: String?,
        message: String
    ) = show(activity, title, message, null)


    // Returns -1 for a null json, the nonzero "Result" after showing its message (or, when it has
    // no usable one, "Tente novamente mais tarde.") under the failure title, 0 after showing the
    // message under the success title, and -2 when reading the JSON throws.
    fun showJsonResult(
        activity: Activity,
        tituloSucesso: String,
        tituloFalha: String,
        json: JSONObject?
    ): Int
    {
        try
        {
            if(json == null)
            {
                show(activity, tituloFalha, "Tente novamente mais tarde.")
                return -1
            }

            val resultCode = json.getInt("Result")
            if(resultCode != 0)
            {
                val mensagem = json.getString("ResultMensagem")
                // Empty text, or text that is "null" after trimming spaces and control characters,
                // counts as no message; e.g. " null " gets the generic text.
                if (mensagem != null && mensagem.isNotEmpty() && mensagem.trim { it <= ' ' } != "null")
                {
                    show(activity, tituloFalha, mensagem)
                    return resultCode
                }
                show(activity, tituloFalha, "Tente novamente mais tarde.")
                return resultCode
            }

            val mensagemSuccess = json.getString("ResultMensagem")
            show(activity, tituloSucesso, mensagemSuccess)
            return 0
        }
        catch (e: Exception)
        {
            // A missing or non-numeric "Result", or a missing "ResultMensagem", throws
            // JSONException and ends here, giving -2.
            show(activity, tituloSucesso, "Não foi possível verificar o retorno.")
            return -2
        }
    }
}
