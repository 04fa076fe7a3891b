/*
 * Shows the user's total and free balance, loaded through BalanceApi for the activity's default
 * CPF whenever the view is attached. The stream runs off the main thread and returns its results
 * to the main thread. Each emission toggles the loading and content views, reports any error,
 * fills in the formatted amounts and reveals the update date when the data is stale. The
 * subscription is added to a composite that is cleared on detach.
 */
package com.sysaro.sistema.ui.balance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TableLayout
import android.widget.TextView

import com.sysaro.sistema.R
import com.sysaro.sistema.activities.BaseActionBarActivity
import com.sysaro.sistema.api.BalanceApi
import com.sysaro.sistema.api.exceptions.ExceptionWithMessage
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.database.database.UserDatabase

import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BalanceView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Amounts are formatted as Brazilian Portuguese currency, whatever locale the device uses.
     */
    private val format = NumberFormat.getCurrencyInstance(Locale("pt", "BR"))
    private val dataFormatter = SimpleDateFormat("dd/MM/yyyy - HH:mm:ss")

    private val userDatabase by lazy { UserDatabase(context) }

    private val disposable = CompositeDisposable()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_balance, this, true)
    }

    private fun loadBalance() {

        // Nothing is loaded unless the context is a BaseActionBarActivity, because the API service
        // and the CPF both come from that activity.
        val activity = context as? BaseActionBarActivity ?: return

        val subscription = BalanceApi(context, userDatabase, activity.myApplication.server.apiService())
                .get(activity.userPreferences().defaultCPF)
                .fromIoToMainThread()
                .subscribe({ lce ->

                    findViewById<ProgressBar>(R.id.view_balance_loading).visible(lce.loading)
                    // The progress bar and the content table always take opposite visibility on
                    // each emission.
                    findViewById<TableLayout>(R.id.view_balance_content).visible(!lce.loading)

                    lce.error?.let {

                        Timber.tag(BalanceView::class.java.canonicalName).e(it)

                        // Only ExceptionWithMessage errors are shown to the user; any other error
                        // is only logged.
                        when(it) {
                            is ExceptionWithMessage -> {
                                it.showErrorMessage(context)
                            }
                        }
                    }

                    lce.content?.let {
                        findViewById<EditText>(R.id.view_balance_total_balance).setText(
                                format.format(it.saldoTotal.toDouble())
                        )
                        findViewById<EditText>(R.id.view_balance_free_balance).setText(
                                format.format(it.saldoLivre.toDouble())
                        )

                        val currentTime = Date().time
                        val cacheTime = it.date.time
                        // The update date appears only when the data is more than 300000 ms (five
                        // minutes) old. For example, data from six minutes ago shows it and data
                        // from four minutes ago does not. Nothing here hides it again.
                        if (currentTime - cacheTime > 5*60*1000) {
                            findViewById<TextView>(R.id.view_balance_update_date).visible()
                            findViewById<TextView>(R.id.view_balance_update_date).text = "Atualizado em ${dataFormatter.format(it.date)}"
                        }
                    }
                }, {

                    // Failures of the stream itself get the same log-and-show handling as errors
                    // carried inside an emission.
                    Timber.tag(BalanceView::class.java.canonicalName).e(it)

                    when(it) {
                        is ExceptionWithMessage -> {
                            it.showErrorMessage(context)
                        }
                    }
                })


        subscription.addToComposite(disposable)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        loadBalance()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear() disposes the subscription but keeps the composite usable, so a later attach can
        // subscribe again.
        disposable.clear()
    }
}
