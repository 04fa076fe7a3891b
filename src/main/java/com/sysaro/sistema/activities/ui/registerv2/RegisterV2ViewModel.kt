package com.sysaro.sistema.activities.ui.registerv2

import android.accounts.Account
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.sysaro.sistema.TelephonyManagerWrapper
import com.sysaro.sistema.api.UserApi
import com.sysaro.sistema.api.server.backendModel.RegisterAuthData
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.core.util.EventsHelper
import com.sysaro.sistema.preferences.UserPreferences
import com.sysaro.sistema.util.EventsHelperImpl
import io.reactivex.disposables.CompositeDisposable

/**
 * Drives the registration: asks the server for access with the CPF and phone data, waits for the
 * SMS code and commits it. Every step goes to the listener and is saved by its id, so the screen
 * resumes where it stopped.
 */
class RegisterV2ViewModel(application: Application) : AndroidViewModel(application) {

    private val disposable = CompositeDisposable()
    private val eventsHelper: EventsHelper = EventsHelperImpl(application)
    private lateinit var userPreferences: UserPreferences
    private lateinit var userApi: UserApi
    private var listener: OnRegisterStepListener? = null

    var currentStep: RegisterStep = RegisterInit
        private set

    fun setUserPreferences(userPreferences: UserPreferences) {
        this.userPreferences = userPreferences
    }

    fun setUserApi(userApi: UserApi) {
        this.userApi = userApi
    }

    fun setListener(listener: OnRegisterStepListener) {
        this.listener = listener
    }

    fun changeStep(step: RegisterStep) {
        currentStep = step
        userPreferences.setCurrentRegStep(step.id)
        listener?.onStepChanged(step)
    }

    /**
     * Replays a step saved by its id. The current step replays as itself, messages included; a
     * failed SMS step goes back to waiting for the code and any other step back to the form.
     */
    fun changeStep(id: String) = changeStep(when (id) {
        currentStep.id -> currentStep
        WaitingForSMS.id, "SMSFailed", "SMSRegisterFailed" -> WaitingForSMS
        RegisteredSuccessful.id -> RegisteredSuccessful
        else -> RegisterInit
    })

    /**
     * True once a registration is committed: the CPF is the default one and nothing is awaited.
     */
    fun finishedReg(): Boolean =
            !userPreferences.defaultCPF.isNullOrEmpty() && !userPreferences.aguardandoRegistro()

    /**
     * The password stays on the device: it is staged with the access the server returns and
     * becomes the login password when the SMS code is committed.
     */
    fun registerUser(cpf: String, cell: String, password: String, telephonyManager: TelephonyManagerWrapper, accounts: List<Account>) {
        changeStep(RegisterCreating)
        userPreferences.cpfReg = cpf
        val regId = userPreferences.regId ?: ""
        val data = RegisterAuthData(
                regId,
                cpf,
                cell,
                telephonyManager.line1Number ?: "",
                telephonyManager.subscriberId ?: "",
                telephonyManager.simOperator ?: "",
                telephonyManager.simOperatorName ?: "",
                telephonyManager.simSerialNumber ?: "",
                accounts.joinToString(",") { it.name })

        userApi.registerAuth(data)
                .fromIoToMainThread()
                .subscribe { lce ->
                    lce.content?.let { response ->
                        if (response.result == 0) {
                            userPreferences.setupRegister(cpf, password, response.access)
                            eventsHelper.signup(cpf, regId)
                            changeStep(WaitingForSMS)
                        } else {
                            eventsHelper.errorInSignup(cpf, response.resultMensagem)
                            changeStep(RegisterFailed(response.resultMensagem))
                        }
                    }
                    lce.error?.let {
                        eventsHelper.errorInSignup(cpf, it.message)
                        changeStep(RegisterFailed(it.localizedMessage ?: "Erro desconhecido"))
                    }
                }
                .addToComposite(disposable)
    }

    /**
     * Sends the code typed from the SMS for the CPF being registered. A non-blank server message
     * is a refusal, as in the automatic SMS path.
     */
    fun commitRegister(code: String) {
        val cpf = userPreferences.cpfReg
        userApi.registerCommit(cpf, code)
                .fromIoToMainThread()
                .subscribe { lce ->
                    lce.content?.let { response ->
                        val message = response.message
                        if (!message.isNullOrBlank()) {
                            changeStep(SMSRegisterFailed(message))
                        } else {
                            val result = userPreferences.commitRegister(cpf, response.registerToken)
                            changeStep(if (result.success()) RegisteredSuccessful else SMSRegisterFailed(result.message()))
                        }
                    }
                    lce.error?.let {
                        changeStep(SMSRegisterFailed(it.localizedMessage ?: "Erro desconhecido"))
                    }
                }
                .addToComposite(disposable)
    }

    override fun onCleared() {
        disposable.clear()
        super.onCleared()
    }
}
