/*
 * Shows a time-based token for the default CPF, with a message attached to it. onCreate reads the
 * stored seed and, when one exists, starts a Timer that runs ShowTokenTask every 100 ms. That task
 * uses the internal handler, progress bar, number view, loadBarcode and the composite disposable
 * exposed here. A pending NextActivity of type TOKEN can carry JSON details that replace the
 * message, and a token change listener clears the message. onDestroy stops the timer, disposes
 * barcode work and unregisters the listener, undoing the setup done in onCreate.
 */
package com.sysaro.sistema.activities

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import com.sysaro.sistema.R
import com.sysaro.sistema.core.NextActivity
import com.sysaro.sistema.core.objects.Listener
import com.sysaro.sistema.core.objects.Token
import com.sysaro.sistema.util.QRCodeEncoder
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.util.Timer

class TokenTimeActivity : BaseActionBarActivity() {

    private lateinit var _cpf: String
    private var seed: String? = null
    internal lateinit var _handler: Handler
    private var _progressTimer: Timer? = null
    internal lateinit var _progress: ProgressBar
    internal lateinit var _numeroTextView: TextView
    private lateinit var _mensagemTextView: TextView
    val disposable = CompositeDisposable()

    // 7/8 of the smaller screen side, or null without a window manager
    private val smallerDimension: Int?
        get() {
            val manager = getSystemService(Context.WINDOW_SERVICE) as WindowManager? ?: return null
            val display = manager.defaultDisplay
            val displaySize = Point()
            display.getSize(displaySize)
            // For a 1080 x 1920 display, the minimum is 1080, times 7 is 7560, and divided by 8
            // gives 945 pixels. Multiplying before dividing keeps integer division from dropping
            // more of the value.
            return Math.min(displaySize.x, displaySize.y) * 7 / 8

        }

    private val _tokenListener = object : Listener<Token> {
        override fun OnChange(data: Token) {
            updateViewTokens(data, false)
        }
    }

    /**
     * Emits at most one bitmap, sized by smallerDimension, and then completes. Without a window
     * manager nothing is emitted. If encoding throws, the exception is logged here and the
     * subscriber sees only completion, so neither of its consumers runs.
     */
    fun loadBarcode(barcode: String): Observable<Bitmap> {
        return Observable.create<Bitmap> { emitter ->
            try {
                this.smallerDimension?.let{ smallerDimension ->
                    val qrCodeEncoder = QRCodeEncoder(smallerDimension)
                    val bitmap = qrCodeEncoder.encodeAsBitmap(barcode)
                    if (bitmap != null) {
                        emitter.onNext(bitmap)
                    } else {
                        emitter.onError(UnsupportedOperationException("couldn't generate barcode"))
                    }

                }
            } catch (ex: Exception) {
                Timber.tag(this.javaClass.name).e(ex)
            } finally {
                emitter.onComplete()
            }
        }
    }

    private fun showToken(tokenSeed: String) {
        // The handler is created on the calling thread, which is onCreate's main thread, so the
        // updates ShowTokenTask posts reach the views on that thread. It must exist before the
        // timer's first tick, which has zero delay.
        _handler = Handler()

        _progressTimer = Timer()

        _progressTimer!!.scheduleAtFixedRate(ShowTokenTask(this, tokenSeed), 0, 100)

    }

    private fun updateViewTokens(token: Token, isOnline: Boolean) {

        val mensagem = token.mensagem
        // Only the online path shows the token's stored message; the listener path and the JSON
        // fallback path clear it.
        if (isOnline)
            _mensagemTextView.text = mensagem
        else {

            _mensagemTextView.text = ""
        }

        //Limpar notificação do token
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Every path that reaches this point removes the token notification with tag "token" and
        // id 1.
        notificationManager.cancel("token", 1)

    }

    fun modoClassico(v: View) {
        startActivity(Intent(this, TokenActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.token_time_activity)

        _cpf = userPreferences().defaultCPF

        seed = userPreferences().getOneTimePassword(_cpf)

        val oldNextActivity = global().getNextActivity(_cpf)!!
        // Only a pending TOKEN entry is kept. Clearing it right after means its details are shown
        // once and not again on a later opening.
        val nextActivity = if (oldNextActivity.name == NextActivity.TOKEN) {
            oldNextActivity
        } else {
            null
        }
        // Limpar Intent
        global().clearNextActivity(_cpf, NextActivity.TOKEN)

        global().registerOnTokenChangeListener(_tokenListener)

        _progress = findViewById(R.id.progress)
        _numeroTextView = findViewById(R.id.numero)
        _mensagemTextView = findViewById(R.id.mensagem)

        // Without a non-empty seed no timer starts and the handler stays uninitialized, so no
        // rotating password is shown.
        if (seed != null && seed!!.isNotEmpty()) {
            showToken(seed!!)
        }

        val token = userPreferences().getToken(_cpf) ?: throw NullPointerException()
        // Elvis binds tighter than ==, so both null params and empty params take the offline
        // branch.
        if (nextActivity?.params?.length ?: 0 == 0) {
            updateViewTokens(token, false)
        } else {
            try {

                // Example: params {"details":["a","b"]} shows lines a and b. The online call runs
                // first for its notification cleanup, and its message is then overwritten.
                // Malformed JSON or a missing details array falls back to the offline view.
                val json = JSONObject(nextActivity!!.params)
                val array = json.getJSONArray("details")
                val resultado = Array(array.length()) { "" }
                for (i in 0 until array.length()) {
                    resultado[i] = array.getString(i)
                }
                updateViewTokens(token, true)
                _mensagemTextView.text = resultado.joinToString(separator = "\n")
            } catch (e: JSONException) {
                updateViewTokens(token, false)
            }

        }

    }


    override fun onDestroy() {
        // Canceling the timer stops further ticks before the barcode subscriptions are disposed
        // and the listener is removed.
        _progressTimer?.cancel()
        disposable.dispose()
        global().unregisterOnTokenChangeListener(_tokenListener)
        super.onDestroy()
    }
}
