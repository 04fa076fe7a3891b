/*
 * Shows the user's active eSeguro message. When the view is attached, it reads the stored message
 * from user preferences and parses an end date out of it. If that date has not passed, the message
 * is shown, and tapping it opens the eSeguro screen. Otherwise the view falls back to a database
 * query that runs on an IO thread and delivers its result on the main thread. The subscription for
 * that query is kept in disposable.
 */
package com.sysaro.sistema.ui.eseguro

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.sysaro.sistema.R
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.core.util.extractEndDateFromESeguroMessage
import com.sysaro.sistema.database.database.ESeguroDataDatabase
import com.sysaro.sistema.preferences.UserPreferences
import com.sysaro.sistema.util.ActivityStarterUtil

import io.reactivex.disposables.CompositeDisposable

import timber.log.Timber

import java.util.Date

class ESeguroActive @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the database subscriptions made by updateMessage; each pass through the fallback
     * branch adds one more.
     */
    val disposable = CompositeDisposable()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_eseguro_active, this, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-evaluates on every attach, so the shown state follows whatever message is stored at
        // that moment.
        updateMessage()
    }

    fun updateMessage() {
        val currentESeguroMessage = UserPreferences(context).getCurrentESeguroMessage()

        // Any Error or Exception while parsing counts as no valid message, so a malformed stored
        // message falls through to the database branch instead of crashing the view.
        val hasValidESeguro = if (currentESeguroMessage != null) {
            try {
                val endDate = extractEndDateFromESeguroMessage(currentESeguroMessage)

                // Compares epoch milliseconds, so an end date equal to now still counts as valid,
                // while a null date counts as invalid.
                endDate != null && endDate.time >= Date().time
            } catch (e: Error) {
                Timber.tag("ESeguroActive").w(e)

                false
            } catch (e: Exception) {
                Timber.tag("ESeguroActive").w(e)

                false
            }
        } else {
            false
        }

        if (hasValidESeguro) {
            this.visible()
            findViewById<TextView>(R.id.view_eseguro_active_message).text = currentESeguroMessage
            findViewById<TextView>(R.id.view_eseguro_active_message).setOnClickListener {
                ActivityStarterUtil.eseguro(context)
            }
        } else {
            ESeguroDataDatabase(context)
                .active()
                .fromIoToMainThread()
                .subscribe {
                    // Here visibility follows hasContent(), and the text changes only when content
                    // is non-null; unlike the preference branch, no click listener is attached.
                    this@ESeguroActive.visible(it.hasContent())

                    it.content?.let {
                        findViewById<TextView>(R.id.view_eseguro_active_message).text = it.message
                    }
                }.addToComposite(disposable)
        }
    }
}
