/*
 * Shows a chat-style list of message notifications kept in a local database, and lets the user
 * send new ones. On creation, rows from the last two months are loaded from the database and a
 * download from the message API starts. New server messages are stored in the database, and the
 * list is then reloaded from it. Push broadcasts received while the activity is resumed, and
 * messages sent through EnviaMensagemTask, are appended one at a time via addNotificacao. _list
 * and _viewItems are kept in the same order, and every change to _viewItems must be followed by
 * refreshListaNotificacoes.
 */
package com.sysaro.sistema.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.DataSetObserver
import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.SimpleAdapter
import android.widget.TextView
import com.sysaro.sistema.BuildConfig
import com.sysaro.sistema.R
import com.sysaro.sistema.api.MensagemApi
import com.sysaro.sistema.api.UrlUtil
import com.sysaro.sistema.api.exceptions.ExceptionWithMessage
import com.sysaro.sistema.api.handlers.PushHandler
import com.sysaro.sistema.api.model.MensagemBackendModel
import com.sysaro.sistema.api.tasks.WebTaskWithProgress
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.core.objects.CallbackListener
import com.sysaro.sistema.core.util.CentralAvisosUtil
import com.sysaro.sistema.core.util.DateUtils
import com.sysaro.sistema.database.database.NotificationDatabase
import com.sysaro.sistema.database.model.Notificacao
import com.sysaro.sistema.util.NotificationUtil
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject
import timber.log.Timber
import java.lang.ref.WeakReference
import java.sql.SQLException
import java.util.Date

class MensagensActivity : BaseActionBarActivity() {

    private var _listView: ListView? = null
    private var _adapter: SimpleAdapter? = null
    private var _editText: EditText? = null

    private val database = NotificationDatabase(this@MensagensActivity)
    private val api: MensagemApi by lazy {
        MensagemApi(this@MensagensActivity, myApplication.server.apiService())
    }

    /**
     * Notifications shown, in the same order as _viewItems; its last element is the previous row
     * at the moment a new row is mapped.
     */
    private var _list: MutableList<Notificacao> = mutableListOf()
    /**
     * Row maps read by the SimpleAdapter created in onCreate, which holds this same list instance,
     * so it is mutated in place; reassigning the property would leave the adapter showing the old
     * list.
     */
    private var _viewItems: MutableList<Map<String, Any>> = mutableListOf()

    /**
     * Subscriptions disposed when the activity stops.
     */
    private val disposable = CompositeDisposable()

    /**
     * Handles push broadcasts carrying a notification id; it is registered only between onResume
     * and onPause.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                // A missing extra yields 0, which is treated as no notification.
                val id = intent.getIntExtra("id", 0)
                if (id != 0) {
                    val notificacao = database.queryForId(id)
                    addNotificacao(notificacao)
                }
            } catch (e: Exception) {
                Timber.tag(javaClass.name).e(e)
            }
        }
    }

    private val _mensagemEnviadaCallback = object : CallbackListener<EnviaMensagemTask> {
        override fun OnCallback(task: EnviaMensagemTask) {
            addNotificacao(task.notificacao)
        }
    }

    /**
     * Appends a single notification. It skips null, and skips auto messages while the checkbox is
     * unchecked. It marks the notification as seen in the database and clears the system
     * notification.
     */
    private fun addNotificacao(notificacao: Notificacao?) {
        if (notificacao == null) return

        /**
         * Do not show message in case is an automatic message and the
         * show auto messages check is not checked.
         */
        if (!findViewById<CheckBox>(R.id.check_show_auto_messages).isChecked && notificacao.isAutoMessage()) {
            return
        }

        /**
         * Update notification state so user do not need to show it as read status.
         */
        setNotificacaoComoVisto(notificacao)

        // toMap must run before _list.add so that buscaUltimaNotificacaoLista returns the
        // preceding notification rather than this one.
        _viewItems.add(
            notificacao.toMap(buscaUltimaNotificacaoLista()))
        _list.add(notificacao)

        refreshListaNotificacoes()

        NotificationUtil.dismiss(applicationContext)
    }

    /**
     * Replaces the whole list by clearing both lists first. Each item still passes through the
     * filter in addNotificacao, so toggling the checkbox changes which rows appear; a null list
     * leaves the current rows untouched.
     */
    private fun addNotificacoes(list: List<Notificacao>?) {
        if (list == null) return

        _viewItems.clear()
        _list.clear()
        for (i in list.indices) addNotificacao(list[i])
    }

    private fun buscaUltimaNotificacaoLista(): Notificacao? {
        return if (_list.isEmpty()) null else _list[_list.size - 1]
    }

    /**
     * Reloads rows newer than two months back. Only the initial load passes true, so the reload
     * after a download does not start another download.
     */
    private fun carregaNotificacoes(showProgress: Boolean) {
        try {
            val minDate = DateUtils.addMonths(-2)
            addNotificacoes(database.greaterThan(minDate))
            if (showProgress) {
                downloadNewMessages()
            }
        } catch (e: Exception) {
            // On any failure, including one thrown while starting the download, the list is
            // replaced by a single error placeholder.
            addNotificacoes(
                listOf(
                    Notificacao("Não foi possível buscar mensagens")
                )
            )
        }
    }

    /**
     * Stores msg as a new row and returns whether it did. When flag is true (the database was
     * empty when the download began), every message is stored without checks; otherwise only
     * messages dated after lastMessageDate whose entityId is not yet stored are kept. Example:
     * with lastMessageDate 10:00, a message at 09:00 is skipped, one at 11:00 with an unknown
     * entityId is created, and one at 11:00 already stored is skipped.
     */
    private fun createMessage(msg: MensagemBackendModel, flag: Boolean, lastMessageDate: Date): Boolean {
        var result = flag
        if (!flag && msg.parsedDate > lastMessageDate) {
            result = database.queryForEntityId(msg.entityId) == null
        }

        if (result) {
            database.create(
                Notificacao(
                    msg.message,
                    msg.parsedDate,
                    msg.type,
                    msg.entityId
                )
            )
        }
        return result
    }

    private fun downloadNewMessages() {
        // Sampled once before the download, so rows created during it do not switch later messages
        // to the checked path.
        val emptyDatabase = database.isEmpty()

        // When no date is stored yet, the current time is saved and used, so on a non-empty
        // database only messages dated after that moment are stored.
        val lastMessageDate =
            global().messageEntityIdDate ?: Date().also { global().messageEntityIdDate = it }

        // doOnNext stores each emission's content before subscribe sees it, so the reload in
        // subscribe reads the new rows. Errors that carry a message are shown to the user; all
        // others are only logged.
        val composite = api.list()
            .fromIoToMainThread()
            .doOnNext { output ->
                output.content?.forEach {
                    createMessage(it, emptyDatabase, lastMessageDate)
                }
                val error = output.error
                if (error != null) {
                    if (error is ExceptionWithMessage) {
                        error.showErrorMessage(this@MensagensActivity)
                    } else {
                        Timber.tag(this@MensagensActivity.javaClass.name).e(error)
                    }
                }
            }
            .subscribe { output ->
                findViewById<ProgressBar>(R.id.mensagemLoading).visible(output.loading)
                // Passes false so the reload reads the database without starting another download.
                if (output.hasContent()) {
                    carregaNotificacoes(false)
                }
            }

        // Kept in disposable so onStop cancels the request.
        composite.addToComposite(disposable)
    }

    private fun loadUp() {
        try {
            carregaNotificacoes(true)
            NotificationUtil.dismiss(applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * notifyDataSetChanged also fires the observer registered in onCreate, which scrolls to the
     * last row. Requires onCreate to have set _adapter and _listView.
     */
    private fun refreshListaNotificacoes() {
        _adapter!!.notifyDataSetChanged()
        _listView!!.invalidateViews()
        _listView!!.refreshDrawableState()
    }

    /**
     * Only unseen notifications are written back. SQL failures are printed and do not stop the row
     * from being shown.
     */
    private fun setNotificacaoComoVisto(notificacao: Notificacao){
        try {
            if (!notificacao.visto) {
                notificacao.setVisto()
                database.update(notificacao)
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mensagens_activity)

        _editText = findViewById(R.id.messageEditText)

        findViewById<ImageButton>(R.id.send_button).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                // Trims every character up to the space code, so input made only of whitespace or
                // control characters is not sent.
                val text = _editText!!.text.toString().trim({ it <= ' ' })
                if (text.isNotEmpty()) {
                    _editText!!.setText("")
                    val regId = userPreferences().regId
                    EnviaMensagemTask(regId, this@MensagensActivity, _mensagemEnviadaCallback, text).execute()
                }
            }
        })

        _listView = findViewById(R.id.listaNotificacoes)
        _listView!!.transcriptMode = AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL
        // Binds map key Data to R.id.Data and MensagemSentido to R.id.Mensagem; these keys must
        // match the ones produced by toMap.
        _adapter = SimpleAdapter(this@MensagensActivity, _viewItems, R.layout.mensagem_item,
            arrayOf("Data", "MensagemSentido"), intArrayOf(R.id.Data, R.id.Mensagem)
        )
        _adapter!!.viewBinder = NotificacaoViewBinder()
        // Toggling the filter reloads from the database only, without downloading.
        findViewById<CheckBox>(R.id.check_show_auto_messages).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                carregaNotificacoes(false)
            }
        })
        _listView!!.adapter = _adapter
        // Works with TRANSCRIPT_MODE_ALWAYS_SCROLL to keep the last row selected after each data
        // change.
        _adapter!!.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                super.onChanged()

                _listView!!.setSelection(_adapter!!.count - 1)
            }
        })

        loadUp()
    }

    override fun onPause() {
        // Paired with the registration in onResume. Unregistering a receiver that is not
        // registered throws, so both calls must stay in these two callbacks.
        unregisterReceiver(broadcastReceiver)
        super.onPause()
    }

    override fun onResume() {
        registerReceiver(broadcastReceiver,
            IntentFilter(PushHandler.NOTIFICATION_BROADCAST)
        )
        super.onResume()
    }

    override fun onStop() {
        // Unsubscribe all subscriptions.
        disposable.dispose()
        super.onStop()
    }

    /**
     * Posts the typed text as the mensagem parameter. On success it builds and stores the sent
     * notification, which the activity callback then appends. On failure notificacao stays null,
     * and addNotificacao ignores it.
     */
    private class EnviaMensagemTask(regId: String,
                                           activity: MensagensActivity,
                                           callback: CallbackListener<*>,
                                           private val mensagem: String)
        : WebTaskWithProgress(UrlUtil(BuildConfig.API_URL).Mobile_Mensagem_Index(), regId, callback, activity, "Enviando mensagem...") {

        /**
         * The weak reference does not keep the activity reachable while the request runs. If the
         * activity is gone, the sent row is not stored.
         */
        private val activityWeakReference: WeakReference<MensagensActivity> = WeakReference(activity)

        var notificacao: Notificacao? =
            null

        init {
            addParam("mensagem", mensagem)
        }

        override fun onPostExecute(jsonObject: JSONObject?) {
            try {
                // A Result of 0 is the only success case; a null response goes to the error
                // branch.
                if (jsonObject != null && jsonObject.getInt("Result") == 0) {

                    this.notificacao = Notificacao(this.mensagem,
                        2,
                        "LivreEnviada",
                        jsonObject.getString("EntityId")
                    )

                    // Store the sent message in the database.
                    val activity = activityWeakReference.get()
                    if (activity != null) {
                        activity.database.create(this.notificacao!!)
                    }

                } else {
                    CentralAvisosUtil.showJsonResult(_activity, "Envio de mensagem:",
                        "Erro ao enviar mensagem", jsonObject)
                }
            } catch (e: Exception) {
                Timber.tag(EnviaMensagemTask::class.java.name).e(e)
            }

            // Runs after notificacao has been assigned, so anything the base class triggers sees
            // the new value.
            super.onPostExecute(jsonObject)
        }

    }

    /**
     * Applies custom binding only to the date view; returning false for other views lets
     * SimpleAdapter bind them itself.
     */
    private inner class NotificacaoViewBinder : SimpleAdapter.ViewBinder {
        /**
         * Hides the date view when there is no text and sets both visibility and text in each
         * branch, because list rows are reused. Returns true to mark the view as bound.
         */
        private fun day(view: TextView, data: String?): Boolean {
            if (data == null || data.isEmpty()) {
                view.visibility = View.GONE
                view.text = ""
            } else {
                view.visibility = View.VISIBLE
                view.text = data
            }

            return true
        }

        override fun setViewValue(view: View, data: Any, textRepresentation: String): Boolean {
            val id = view.id
            when (id) {
                R.id.Data -> return day(view as TextView, data as String)
            }
            return false
        }
    }
}
