package com.sysaro.sistema.core.util

import android.content.Context

/**
 * Each call takes a Context, which implementations use to post notifications.
 */
interface Notification {

    fun notifyToken(context: Context, titulo: String, mensagem: String)

    fun showESeguroAvailable(context: Context, message: String)

    fun notifyNewCampaign(context: Context, mensagem: String)

    fun clearNewCampaign(context: Context)

    /**
     * Notifica sobre uma nova mensagem.
     * */
    fun novaMensagem(context: Context, title: String, mensagem: String?, entityId: String): Int

    /**
     * Seta a notificação quando o registro em uma campanha é um sucesso.
     */
    fun notificaRegistroExito(
        context: Context,
        notificationId: Int,
        cpf: String,
        mensagem: String
    )

    /**
     * Seta a notificação quando o registro em uma campanha falha.
     */
    fun notificaErroRegistro(
        context: Context,
        notificationId: Int,
        cpf: String,
        mensagem: String
    )

    /**
     * Seta a notificação quando um documento em uma campanha foi alterado.
     */
    fun notificaDocumentoAlterado(
        context: Context,
        contratoId: Int,
        title: String,
        mensagem: String
    )

    fun notifySelfRegister(context: Context, url: String, title: String, message: String)
}
