/*
 * Posts the app's notifications on a single default-importance channel, each under a tag and id
 * and with an activity that opens on tap. Each public method builds a PendingIntent for its
 * activity. It then either adds it to a builder from buildBigTextNotification and posts through
 * getNotificationManager, or hands the pieces to the companion notify, which does both itself.
 * Every posting path creates the channel first. Posts with the same tag and id replace one
 * another, and clearNewCampaign and dismiss cancel by those pairs.
 */
package com.sysaro.sistema.util

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat

import com.sysaro.sistema.R
import com.sysaro.sistema.activities.ContratoActivity
import com.sysaro.sistema.activities.DashboardActivity
import com.sysaro.sistema.activities.LoginActivity
import com.sysaro.sistema.activities.RegisterV2Activity
import com.sysaro.sistema.activities.ViagemActivity
import com.sysaro.sistema.core.util.Notification
import com.sysaro.sistema.database.database.NotificationDatabase
import com.sysaro.sistema.database.model.Notificacao

import timber.log.Timber

class NotificationUtil : Notification {

    /**
     * Gives the instance-posted notifications their shared look: auto-cancel on tap, the app's
     * large and small icons, and the full message in an expandable big-text style. Callers still
     * have to set the content intent.
     */
    private fun buildBigTextNotification(
        context: Context,
        title: String,
        message: String
    ): NotificationCompat.Builder {
        val builder = NotificationCompat.Builder(context, DEFAULT_CHANNEL)
        builder.setAutoCancel(true)
        builder.setLargeIcon(
            BitmapFactory.decodeResource(context.resources, R.drawable.ic_system_large)
        )
        builder.setSmallIcon(R.drawable.ic_system)
        builder.setContentTitle(title)
        builder.setStyle(NotificationCompat.BigTextStyle().bigText(message))
        builder.setContentText(message)
        return builder
    }

    /**
     * Logs and returns null when the service is unavailable. Otherwise it makes sure the channel
     * exists first, because on Android 8+ a notification posted to a missing channel is not shown.
     */
    private fun getNotificationManager(ctx: Context): NotificationManager? {
        val notificationManager =
            ctx.getSystemService(Activity.NOTIFICATION_SERVICE) as NotificationManager?

        return if (notificationManager == null) {
            Timber.tag("NotificationUtil").e("Couldn't get notificationManager")
            null
        } else {
            createChannel(notificationManager)
            notificationManager
        }
    }

    /**
     * Cancels by the same tag and id that notifyNewCampaign posts with. A missing manager is
     * skipped without logging.
     */
    override fun clearNewCampaign(ctx: Context) {
        val notificationManager =
            ctx.getSystemService(Activity.NOTIFICATION_SERVICE) as NotificationManager?

        notificationManager?.cancel("campanha", 1)
    }

    /**
     * The contract id is the notification id, so each contract keeps one notification that updates
     * in place. Extras don't make PendingIntents distinct and the request code is always 0, so
     * FLAG_CANCEL_CURRENT cancels the pending intent of any earlier contract notification, and
     * only the newest one's tap still works.
     */
    override fun notificaDocumentoAlterado(
        context: Context,
        contratoId: Int,
        title: String,
        mensagem: String
    ) {
        val intent = Intent(context, ContratoActivity::class.java).apply {
            putExtra("contratoId", contratoId)
        }
        val pendingIntent = PendingIntent.getActivity(
            context, 0,
            intent, PendingIntent.FLAG_CANCEL_CURRENT
        )
        val builder = buildBigTextNotification(context, title, mensagem)
        builder.setContentIntent(pendingIntent)

        getNotificationManager(context)?.notify("documentoAlterado", contratoId, builder.build())
    }

    /**
     * Shares the "register" tag and the caller's id with notificaRegistroExito, so success and
     * error for the same id replace each other. Only the activity opened on tap differs.
     */
    override fun notificaErroRegistro(
        context: Context,
        notificationId: Int,
        cpf: String,
        message: String
    ) {
        val title = "e-frete: Registro de smartphone para CPF: $cpf"

        val intent = Intent(context, RegisterV2Activity::class.java)
        val pending =
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)

        notify(context, pending, "register", notificationId, title, message)

    }

    override fun notificaRegistroExito(
        context: Context,
        notificationId: Int,
        cpf: String,
        message: String
    ) {
        val title = "e-frete: Registro de smartphone para CPF: $cpf"

        val intent = Intent(context, LoginActivity::class.java)
        val pending =
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)

        notify(context, pending, "register", notificationId, title, message)
    }

    /**
     * The fixed tag "campanha" and id 1 mean a new campaign replaces the previous one. This method
     * reads the manager directly, so a missing manager is skipped without logging.
     */
    override fun notifyNewCampaign(ctx: Context, mensagem: String) {
        val intent = Intent(ctx, DashboardActivity::class.java)
        val pending = PendingIntent.getActivity(ctx, 0, intent, 0)
        val builder = buildBigTextNotification(ctx, "Nova campanha", mensagem)
        builder.setContentIntent(pending)

        val notificationManager =
            ctx.getSystemService(Activity.NOTIFICATION_SERVICE) as NotificationManager?

        if (notificationManager != null) {
            createChannel(notificationManager)

            notificationManager.notify("campanha", 1, builder.build())
        }
    }

    /**
     * The URL becomes the data URI of the intent for ViagemActivity. Tag "selfregister" with id 1
     * keeps at most one such notification.
     */
    override fun notifySelfRegister(ctx: Context, url: String, title: String, message: String) {
        val registerIntent = Intent(ctx, ViagemActivity::class.java)
        registerIntent.putExtra("title", "e-frete")
        registerIntent.data = Uri.parse(url)
        val builder = buildBigTextNotification(ctx, title, message)
        builder.setContentIntent(PendingIntent.getActivity(ctx, 0, registerIntent, 0))

        getNotificationManager(ctx)?.notify("selfregister", 1, builder.build())
    }

    /**
     * The title gets a prefix, e.g. titulo "Código" shows as "e-frete - Código". Tag "token" with
     * id 1 is also cleared by dismiss.
     */
    override fun notifyToken(ctx: Context, titulo: String, mensagem: String) {
        val intent = Intent(ctx, LoginActivity::class.java)
        val pending = PendingIntent.getActivity(ctx, 0, intent, 0)
        val builder = buildBigTextNotification(ctx, "e-frete - $titulo", mensagem)
        builder.setContentIntent(pending)

        getNotificationManager(ctx)?.notify("token", 1, builder.build())
    }

    /**
     * Returns -1 without notifying when mensagem is null or empty. Otherwise it saves a
     * Notificacao record before posting, so a storage failure means no notification is shown. Any
     * exception is logged, not rethrown. The fixed id 1 under tag "message" makes each new message
     * replace the previous one, and dismiss clears it.
     */
    override fun novaMensagem(
        context: Context,
        title: String,
        mensagem: String?,
        entityId: String
    ): Int {
        val NOTIFY_ID = 1

        if (mensagem == null || mensagem.isEmpty()) {
            return -1
        }

        val intent = Intent(context, LoginActivity::class.java)
        val pending = PendingIntent.getActivity(
            context, 0,
            intent, PendingIntent.FLAG_CANCEL_CURRENT
        )

        var notificacao: Notificacao? = null
        try {
            notificacao = Notificacao(mensagem, NOTIFY_ID, "LivreRecebida", entityId)

            NotificationDatabase(context).create(notificacao)

            notify(context, pending, "message", NOTIFY_ID, title, mensagem)
        } catch (e: Exception) {
            Timber.tag("message").e(e)
        }

        // Returns the record's id property even when create or notify threw. The result is 0 only
        // when building the Notificacao itself failed.
        return notificacao?.id ?: 0
    }

    fun novaMensagemComTituloPadrao(context: Context, message: String, entityId: String) {
        novaMensagem(context, "e-frete: Nova mensagem", message, entityId)
    }

    override fun showESeguroAvailable(ctx: Context, message: String) {
        val builder =
            buildBigTextNotification(ctx, "Emissão CIOT", message)
        val intent = Intent(ctx, LoginActivity::class.java)
        val pending = PendingIntent.getActivity(ctx, 0, intent, 0)
        builder.setContentIntent(pending)
        getNotificationManager(ctx)?.notify("eseguro", 1, builder.build())
    }

    companion object {
        /**
         * Channel id used by createChannel and by every builder. Changing it creates a new channel
         * and leaves the user's settings on the old one.
         */
        private const val DEFAULT_CHANNEL = "principal"

        /**
         * Runs before every post. Creating a channel that already exists only updates its name and
         * description, so repeating it is harmless.
         */
        private fun createChannel(notificationManager: NotificationManager) {

            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name = "Principal"
                val descriptionText = "Notificações principais do aplicativo"
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val channel =
                    NotificationChannel(DEFAULT_CHANNEL, name, importance).apply {
                        description = descriptionText
                    }
                notificationManager.createNotificationChannel(channel)
            }
        }

        /**
         * Companion counterpart of buildBigTextNotification plus getNotificationManager: it logs
         * and returns if there is no manager, ensures the channel, builds the same big-text look
         * with the given tap intent, and posts under the tag and id.
         */
        private fun notify(
            context: Context,
            intent: PendingIntent,
            tag: String,
            id: Int,
            title: String,
            message: String
        ) {
            val notificationManager =
                context.getSystemService(Activity.NOTIFICATION_SERVICE) as NotificationManager?

            if (notificationManager == null) {
                Timber.tag("NotificationUtil").e("Couldn't get notificationManager")
                return
            }

            createChannel(notificationManager)

            val builder = NotificationCompat.Builder(context, DEFAULT_CHANNEL)
            builder.setAutoCancel(true)
            builder.setLargeIcon(
                BitmapFactory.decodeResource(context.resources, R.drawable.ic_system_large)
            )
            builder.setSmallIcon(R.drawable.ic_system)
            builder.setContentTitle(title)
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(message))
            builder.setContentText(message)
            builder.setContentIntent(intent)

            notificationManager.notify(tag, id, builder.build())
        }

        /**
         * Cancels tags "register", "token" and "message" for id 1 only. Register notifications
         * posted with any other notificationId stay, and other tags are untouched.
         */
        fun dismiss(context: Context) {
            val notificationManager =
                context.getSystemService(Activity.NOTIFICATION_SERVICE) as NotificationManager?

            if (notificationManager == null) {
                Timber.tag("NotificationUtil").e("Couldn't get notificationManager")
                return
            }

            notificationManager.cancel("register", 1)
            notificationManager.cancel("token", 1)
            notificationManager.cancel("message", 1)
        }

        /**
         * Fixed text under tag "integradores" with id 1, so repeated calls replace one
         * notification.
         */
        fun novoIntegradorCadastrado(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            val pending = PendingIntent.getActivity(
                context, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT
            )

            notify(
                context, pending, "integradores", 1, "e-FRETE: Aplicativo requisitou acesso",
                "Um aplicativo requisitou acesso de suas informações do e-FRETE"
            )
        }
    }
}
