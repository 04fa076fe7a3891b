package com.sysaro.sistema.api.model

import android.content.Context
import android.content.DialogInterface
import com.sysaro.sistema.api.exceptions.ServerErrorException

/**
 * status takes status2 first, then result, then codigo, else -1; for example status2 null,
 * result 0 gives 0. message prefers mensagem over resultMensagem, with fixed fallback text.
 */
interface StatusMessageBackendModel {
    /** Recurso através do qual é possível mostrar uma mensagem para o usuário, sempre que houver algo a ser exibido **/

    /** Status **/
    val status2: Int?

    /** Result **/
    val result: Int?

    /** Código **/
    val codigo: Int?

    /** ResultMensagem **/
    val resultMensagem: String?

    /** Mensagem **/
    val mensagem: String?

    /** Define o status da mensagem **/
    val status: Int
        get() = this.status2 ?: (result ?: (codigo ?: -1))

    /** Recupera a mensagem de retorno pertencente a este objeto, do servidor **/
    val message: String
        get() = this.mensagem ?: (this.resultMensagem ?: "Algo inesperado aconteceu")

    /**
     * Cria e exibe a mensagem de erro deste objeto
     * @param context Contexto onde a mensagem deverá ser exibida
     * @param positiveButtonText Texto do botão positivo, por padrão 'OK'
     * @param listener Método a ser executado assim que o botão positivo for clicado
     */
    fun showErrorMessage(context: Context,
                         positiveButtonText: String = "OK",
                         listener: DialogInterface.OnClickListener? = null) {
        // Display is delegated to ServerErrorException, built from this object.
        val exc = ServerErrorException(this)
        exc.showErrorMessage(context, positiveButtonText, listener)
    }
}
