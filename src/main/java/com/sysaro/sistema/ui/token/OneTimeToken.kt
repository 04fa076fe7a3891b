/*
 * Shows a time-based one-time password generated from a seed, refreshing it every 250 ms on the
 * main thread until the view is detached. showToken wires a click that opens the token screen and
 * an automatic checkbox saved per cpf in global preferences, then starts the ticker. The progress
 * bar shows the generator's counter and also serves as state. With automatic mode off, each tick
 * shows a new password only while the last shown progress exceeds the current counter; otherwise
 * the reload button takes the bar's place.
 */
package com.sysaro.sistema.ui.token

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.sysaro.sistema.R
import com.sysaro.sistema.core.TokenGenerator
import com.sysaro.sistema.core.extensions.hide
import com.sysaro.sistema.core.extensions.isVisible
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.preferences.GlobalPreferences
import com.sysaro.sistema.preferences.UserPreferences
import com.sysaro.sistema.util.ActivityStarterUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import timber.log.Timber

import java.util.concurrent.TimeUnit

class OneTimeToken @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The running ticker; it is disposed on detach and before each new showToken, so only one
     * timer writes to these views.
     */
    private var passwordRefreshDisposable: Disposable? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_one_time_token, this, true)
    }

    override fun onDetachedFromWindow() {
        passwordRefreshDisposable?.dispose()
        super.onDetachedFromWindow()
    }

    fun showToken(seed: String, global: GlobalPreferences, userPreferences: UserPreferences, cpf: String) {
        findViewById<LinearLayout>(R.id.tokenTimed).visible()
        findViewById<LinearLayout>(R.id.tokenTimed).setOnClickListener {
            ActivityStarterUtil.token(context, userPreferences.isOneTimePasswordEnabled(cpf))
        }

        findViewById<CheckBox>(R.id.tokenAutomatico).isChecked = global.isOneTimePasswordAutomatico(cpf)
        // The ticker reads the checkbox on every tick, so toggling it takes effect on the next
        // tick as well as being saved for this cpf.
        findViewById<CheckBox>(R.id.tokenAutomatico).setOnCheckedChangeListener { _, isChecked ->
            global.setOneTimePasswordAutomatico(cpf, isChecked)
        }

        findViewById<Button>(R.id.reloadTokenButton).setOnClickListener {
            // Raising progress to the top of its range makes the next tick's check progress >
            // counter pass for any counter below that top, so manual mode shows one fresh
            // password.
            findViewById<ProgressBar>(R.id.progressBar).progress = findViewById<ProgressBar>(R.id.progressBar).max + 1
        }

        // Applies the same push at start, so the first tick shows a password even with automatic
        // mode off.
        findViewById<ProgressBar>(R.id.progressBar).progress = findViewById<ProgressBar>(R.id.progressBar).max + 1

        findViewById<Button>(R.id.reloadTokenButton).hide()

        findViewById<ProgressBar>(R.id.progressBar).visible()

        val tokenGenerator = TokenGenerator(seed)

        // Stops an earlier ticker, so repeated calls do not stack timers that update the same
        // views.
        passwordRefreshDisposable?.dispose()

        passwordRefreshDisposable = Observable.interval(250L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                try {
                    tokenGenerator.refresh()

                    // Without automatic refresh, the reload button replaces the countdown once it runs out
                    if (findViewById<CheckBox>(R.id.tokenAutomatico).isChecked || findViewById<ProgressBar>(R.id.progressBar).progress > tokenGenerator.counter().toInt()) {
                        if (findViewById<Button>(R.id.reloadTokenButton).isVisible()) {
                            findViewById<Button>(R.id.reloadTokenButton).hide()
                            findViewById<ProgressBar>(R.id.progressBar).visible()
                        }

                        val counter = tokenGenerator.counter().toInt()
                        findViewById<ProgressBar>(R.id.progressBar).progress = counter
                        findViewById<TextView>(R.id.tokenCompra).text = tokenGenerator.oneTimePassword()

                        // A counter above 50 uses the normal drawable and 50 or below the yellow
                        // one; for example, 51 is normal and 50 is yellow.
                        if (counter > 50) {
                            findViewById<ProgressBar>(R.id.progressBar).progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.progress_bar, null)
                        } else {
                            findViewById<ProgressBar>(R.id.progressBar).progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.progress_bar_yellow, null)
                        }
                    } else {
                        if (!findViewById<Button>(R.id.reloadTokenButton).isVisible()) {
                            findViewById<Button>(R.id.reloadTokenButton).visible()
                            findViewById<ProgressBar>(R.id.progressBar).hide()
                        }
                    }
                } catch (e: Exception) {
                    // Catching inside onNext keeps a failing tick from ending the interval
                    // subscription; later ticks keep running.
                    Timber.tag(javaClass.name).e(e)
                }
            })
    }
}
