/*
 * A custom view that runs the SMS verification step of a registration flow. initialize must be
 * called first: it stores the view model, creates the SMS Retriever client, registers the
 * broadcast receiver and wires the buttons. onStepChanged then reacts to the view model's steps,
 * and WaitingForSMS starts the retriever and a five-minute countdown. Outcomes from the receiver's
 * extras, the retriever listeners or an expired countdown all go through status and message into
 * onStatusUpdated, which turns them back into view model steps. A typed four-digit code goes to
 * commitRegister instead.
 */
package com.sysaro.sistema.activities.ui.registerv2

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.sysaro.sistema.R
import com.sysaro.sistema.core.extensions.hide
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.receivers.SMS_BROADCAST
import com.sysaro.sistema.receivers.SMS_BROADCAST_PERMISSION
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import timber.log.Timber
import java.util.Calendar

class SMSFragment: FrameLayout {

    /**
     * The last outcome is written by the receiver, the retriever listeners or the countdown, and
     * read by onStatusUpdated.
     */
    private var status: String? = null
    private var message: String? = null
    private lateinit var viewModel: RegisterV2ViewModel
    private lateinit var client: SmsRetrieverClient
    /**
     * This is the deadline for the current wait and is set on each WaitingForSMS; updateCounter
     * reads it, so it must be set before the first tick runs.
     */
    private lateinit var clientLimitTime: Calendar

    private var smsBroadcastReceiver: BroadcastReceiver? = null
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so countdown ticks run on
     * that thread.
     */
    private val counterHandler = Handler()

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.register_v2_sms_fragment, this, true)
        // The receiver is only created here; initialize registers it with the activity.
        smsBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    // If the extras are missing, status stays null and onStatusUpdated changes
                    // nothing.
                    status = intent.extras?.getString("status")
                    message = intent.extras?.getString("message")
                    onStatusUpdated()
                } catch (e: Exception) {
                    Timber.tag(javaClass.name).e("smsBroadcastReceiver %s", e.message)
                }
            }
        }

    }

    /**
     * success maps to RegisteredSuccessful, and timeout to SMSFailed with fixed text. error maps
     * to SMSFailed with message or a default, while null or any other string does nothing.
     * viewModel must already be set by initialize.
     */
    private fun onStatusUpdated() {
        status?.let {
            when(it) {
                "success" -> {
                    viewModel.changeStep(RegisteredSuccessful)
                }
                "timeout" -> {
                    viewModel.changeStep(SMSFailed("Tempo limite alcançado"))
                }
                "error" -> {
                    viewModel.changeStep(SMSFailed(message ?: "Erro desconhecido"))
                }
            }
        }
    }

    /**
     * The Runnable reposts itself, first at once and then every 1000 ms, until the deadline passes
     * or onStepChanged removes all callbacks.
     */
    private fun updateCounter() {
        counterHandler.postDelayed(object : Runnable {
            override fun run() {
                val limitTime = clientLimitTime.timeInMillis
                val now = Calendar.getInstance().timeInMillis
                // Integer division truncates, so 299500 ms left gives 299 s, shown as 04:59. With
                // under 1000 ms left, deltaS is 0 and the wait counts as timed out.
                val deltaS = (limitTime - now) / 1000
                if (deltaS <= 0) {
                    status = "timeout"
                    onStatusUpdated()
                    // Returning without reposting ends the tick loop.
                    return
                }
                val minutes = deltaS / 60
                val seconds = deltaS % 60

                findViewById<TextView>(R.id.sms_fragment_counter)?.let {
                    it.text = context.getString(R.string.sms_counter, String.format("%02d:%02d", minutes, seconds))
                }

                counterHandler.postDelayed(this, 1000)
            }

        }, 0)
    }

    fun initialize(activity: Activity, viewModel: RegisterV2ViewModel) {
        this.viewModel = viewModel
        client = SmsRetriever.getClient(activity)
        // Only broadcasts with the SMS_BROADCAST action from senders holding
        // SMS_BROADCAST_PERMISSION reach the receiver. With a null scheduler, onReceive runs on
        // the main thread.
        activity.registerReceiver(smsBroadcastReceiver, IntentFilter(SMS_BROADCAST), SMS_BROADCAST_PERMISSION, null)
        findViewById<Button>(R.id.sms_fragment_message_received).setOnClickListener {
            it.hide()
            findViewById<LinearLayout>(R.id.sms_fragment_manual_register).visible()
        }
        findViewById<Button>(R.id.sms_fragment_message_received_error).setOnClickListener {
            it.hide()
            findViewById<LinearLayout>(R.id.sms_fragment_manual_register).visible()

        }
        findViewById<Button>(R.id.sms_fragment_message_new_sms).setOnClickListener {
            viewModel.changeStep(RegisterInit)
        }
        findViewById<Button>(R.id.sms_fragment_manual_register_submit).setOnClickListener {
            val code = findViewById<EditText>(R.id.sms_fragment_manual_register_code).text.toString()
            // Only the length is checked, so "ab12" is accepted while "123" or "12345" shows the
            // error.
            if(code.length != 4) {
                findViewById<TextView>(R.id.sms_fragment_manual_register_error).visible()
                findViewById<TextView>(R.id.sms_fragment_manual_register_error).text = activity.getString(R.string.invalid_code_message)
            } else {
                findViewById<TextView>(R.id.sms_fragment_manual_register_error).hide()
                viewModel.commitRegister(code)
            }

        }
    }

    fun onStepChanged(step: RegisterStep) {
        // One counter runs while the SMS is awaited: each step stops it, a new wait starts it again
        // and a refused typed code leaves it running.
        if (step !is SMSRegisterFailed) counterHandler.removeCallbacksAndMessages(null)
        when(step) {
            is WaitingForSMS -> {
                // Only shows waiting for SMS step
                findViewById<LinearLayout>(R.id.sms_fragment_waiting_container)?.let { it.visible() }
                findViewById<LinearLayout>(R.id.sms_fragment_error_container)?.let { it.hide() }

                // Register SMS Listeners
                client.startSmsRetriever().run {
                    addOnCanceledListener {
                        status = "error"
                        message = "Operação cancelada"
                        onStatusUpdated()
                    }
                    addOnFailureListener {
                        status = "error"
                        message = "Erro desconhecido"
                        onStatusUpdated()
                    }
                }
                // The deadline is five minutes from entering the step and is reset on every new
                // wait.
                clientLimitTime = Calendar.getInstance()
                clientLimitTime.add(Calendar.MINUTE, 5)

                updateCounter()
            }
            is SMSFailed -> {
                findViewById<LinearLayout>(R.id.sms_fragment_waiting_container)?.let { it.hide() }
                findViewById<LinearLayout>(R.id.sms_fragment_error_container)?.let { it.visible() }
                findViewById<TextView>(R.id.sms_fragment_error_message)?.text = context.getString(R.string.sms_error_2, step.error)
            }
            is SMSRegisterFailed -> {
                // Submit is enabled again so another code can be sent after the refusal.
                findViewById<Button>(R.id.sms_fragment_manual_register_submit)?.isEnabled = true
                findViewById<TextView>(R.id.sms_fragment_manual_register_error)?.let { it.visible() }
                findViewById<TextView>(R.id.sms_fragment_manual_register_error)?.text = step.error
            }
            else -> {}
        }
    }

}
