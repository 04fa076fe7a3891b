/*
 * Registration form view that collects a CPF, a cell number and a password and hands them to
 * RegisterV2ViewModel. After initialize wires the listeners, submitting runs validate, then
 * checkPermissions (possibly through a dialog, requestPermissions and onRequestPermissionsResult),
 * then registerUser, which checks Play Services before it calls the view model. The host activity
 * must pass picker and permission results to onActivityResult and onRequestPermissionsResult, and
 * feed RegisterStep changes to onStepChanged, which toggles the submit button. The CPF field
 * carries a formatting mask, and the cell field can be filled from the phone-number hint picker.
 */
package com.sysaro.sistema.activities.ui.registerv2

import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import com.sysaro.sistema.R
import com.sysaro.sistema.TelephonyManagerWrapper
import com.sysaro.sistema.activities.BaseActionBarActivity
import com.sysaro.sistema.activities.REQUEST_CODE_ASK_PERMISSIONS
import com.sysaro.sistema.activities.RESOLVE_HINT
import com.sysaro.sistema.core.Constantes
import com.sysaro.sistema.core.util.AlertDialogUtil
import com.sysaro.sistema.core.util.CentralAvisosUtil
import com.sysaro.sistema.core.util.PermissionUtil
import com.sysaro.sistema.core.util.showAndUpdateStyles
import com.sysaro.sistema.util.buildMask
import com.sysaro.sistema.util.validateCPF
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.GoogleApiClient
import android.text.TextWatcher
import timber.log.Timber

class RegisterV2Fragment @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Both are lateinit and set only by initialize, so any listener or callback that reads them
     * before initialize throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: Activity
    private lateinit var viewModel: RegisterV2ViewModel

    init {
        LayoutInflater.from(context).inflate(R.layout.register_v2_fragment, this, true)
    }

    /**
     * Built lazily once, so the same watcher instance is reused. Because initialize removes it
     * before adding it, a second initialize call does not attach the mask twice. The pattern
     * formats typed digits as 123.456.789-00.
     */
    private val buildMask: TextWatcher by lazy {
        val cpf = findViewById<EditText>(R.id.register_v2_cpf)
        buildMask("###.###.###-##", cpf)
    }

    fun initialize(activity: Activity, viewModel: RegisterV2ViewModel) {
        this.viewModel = viewModel
        this.activity = activity

        findViewById<EditText>(R.id.register_v2_cpf).removeTextChangedListener(buildMask)
        findViewById<EditText>(R.id.register_v2_cpf).addTextChangedListener(buildMask)
        // The activity passed to initialize must be a BaseActionBarActivity for this cast, which
        // runs when focus leaves the CPF field.
        findViewById<EditText>(R.id.register_v2_cpf).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    (activity as BaseActionBarActivity).hideKeyboard()
                }
            }
        }
        // Submit runs validate first, and the permission and registration chain starts only if
        // every check passes.
        findViewById<Button>(R.id.register_v2_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (validate()) {
                    checkPermissions()
                }
            }
        })
        findViewById<EditText>(R.id.register_v2_cell).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    // offer the phone number picker only while the field is still empty
                    if (findViewById<EditText>(R.id.register_v2_cell).text.toString().isEmpty()) {
                        requestHint()
                    }
                }
            }
        }
    }

    /**
     * Checks every field without stopping at the first failure, so all errors show at once. The
     * two passwords are compared only when all four fields passed; for example, "abc" against
     * "abC" is rejected because compareTo is case-sensitive.
     */
    private fun validate(): Boolean {
        var result = true
        val cpf = findViewById<EditText>(R.id.register_v2_cpf)
        if (!validateCPF(cpf.text.toString())) {
            cpf.error = "CPF inválido"
            result = false
        }
        val cell = findViewById<EditText>(R.id.register_v2_cell)
        if (cell.text.isBlank()) {
            cell.error = "Informe celular"
            result = false
        }
        val password = findViewById<EditText>(R.id.register_v2_password)
        if (password.text.isBlank()) {
            password.error = "Informe a senha"
            result = false
        }
        val passwordConfirmation = findViewById<EditText>(R.id.register_v2_password_confirmation)
        if (passwordConfirmation.text.isBlank()) {
            passwordConfirmation.error = "Informe a confirmação da senha"
            result = false
        }
        if (result) {
            val cPassword = password.text.toString()
            val cConfirmationPassword = passwordConfirmation.text.toString()
            if (cPassword.compareTo(cConfirmationPassword) != 0) {
                passwordConfirmation.error = "Confirmação da senha e senha são diferentes"
                result = false
            }
        }

        return result
    }

    /**
     * The picker is launched through the host activity, so its result reaches the activity, which
     * has to hand it to onActivityResult here.
     */
    private fun requestHint() {
        val request = HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build()
        val credentialsApiClient = GoogleApiClient.Builder(context).addApi(Auth.CREDENTIALS_API).build()
        val intent = Auth.CredentialsApi.getHintPickerIntent(credentialsApiClient, request)
        // request code 1 is handled in onActivityResult
        activity.startIntentSenderForResult(intent.intentSender, RESOLVE_HINT, null, 0, 0, 0, Bundle())
    }

    /**
     * Ignores other request codes and cancelled picks. Setting the picked id also clears any error
     * that validate left on the cell field, and a null credential leaves the field with empty
     * text.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RESOLVE_HINT) {
            if (resultCode == Activity.RESULT_OK) {
                val credential = data?.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
                findViewById<EditText>(R.id.register_v2_cell).setText(credential?.id)
                findViewById<EditText>(R.id.register_v2_cell).error = null
            }
        }
    }

    /**
     * When any permission is missing, the user must confirm a dialog first; cancelling just
     * dismisses it and nothing is registered. With all permissions present, registration starts at
     * once.
     */
    private fun checkPermissions() {
        if (PermissionUtil.anyMissingPermission(context!!)) {
            AlertDialogUtil.builder(context!!)
                    .setTitle("Permissões de aplicativo")
                    .setMessage("Para continuar, você deve conceder perrmissões para o aplicativo, caso ainda não tenha feito.")
                    .setCancelable(true)
                    .setNegativeButton("CANCELAR", Constantes.DIALOG_DISMISS)
                    .setPositiveButton("CONTINUAR", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            requestPermissions()
                        }
                    })
                    .showAndUpdateStyles()
        } else {
            registerUser()
        }
    }

    /**
     * A false result from PermissionUtil.requestPermissions sends registration straight on;
     * otherwise the answer is expected in onRequestPermissionsResult.
     */
    private fun requestPermissions() {
        val requestPermissions = PermissionUtil.requestPermissions(activity, REQUEST_CODE_ASK_PERMISSIONS)
        if (!requestPermissions) {
            registerUser()
        }
    }

    /**
     * The host activity has to pass its permission results here. The outcome is decided by asking
     * PermissionUtil again, not by reading grantResults, so a single permission that is still
     * missing shows the toast and stops registration.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CODE_ASK_PERMISSIONS -> {
                when (PermissionUtil.anyMissingPermission(context!!)) {
                    true -> {
                        Toast.makeText(context!!,
                                "Nem todas as permissões foram permitidas.\nRegistro não pode continuar.",
                                Toast.LENGTH_LONG)
                                .show()
                    }
                    else -> registerUser()
                }
            }
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. A user-resolvable problem shows Google's
     * resolution dialog, any other problem shows a try-again-later notice, and any exception is
     * logged; all of these return false.
     */
    private fun checkPlayServices(): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val playServicesAvailability = googleApiAvailability.isGooglePlayServicesAvailable(context)
        try {
            if (playServicesAvailability != ConnectionResult.SUCCESS) {
                Timber.tag(javaClass.name).w("error with google play services, result=%s", playServicesAvailability);
                if (googleApiAvailability.isUserResolvableError(playServicesAvailability)) {
                    googleApiAvailability.getErrorDialog(activity, playServicesAvailability, Constantes.PLAY_SERVICES_RESOLUTION_REQUEST).show()
                    return false
                } else {
                    CentralAvisosUtil.show(activity, "Erro ao tentar registro", "Tente novamente mais tarde.")
                    return false
                }
            }
            return true
        } catch (e: Exception) {
            Timber.tag(RegisterV2Fragment::class.java.name).e("error in checkPlayServices")
        }
        return false
    }

    /**
     * Registration is blocked unless Play Services is available. The CPF is sent as digits only,
     * so 123.456.789-00 becomes 12345678900, while the cell and password go as typed, together
     * with a telephony wrapper and the device's account list.
     */
    private fun registerUser() {
        if (checkPlayServices()) {
            val cpf = findViewById<EditText>(R.id.register_v2_cpf).text.toString()
                    .replace(".", "")
                    .replace("-", "")
            val cell = findViewById<EditText>(R.id.register_v2_cell).text.toString()
            val password = findViewById<EditText>(R.id.register_v2_password).text.toString()
            val telephonyManager = TelephonyManagerWrapper(activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
            val emails = AccountManager.get(activity).accounts.toList()
            viewModel.registerUser(cpf, cell, password, telephonyManager, emails)
        }
    }

    /**
     * RegisterCreating disables submit and changes its label so the form cannot be sent twice
     * while waiting. RegisterFailed restores the button and shows the error, and every other step,
     * such as RegisterInit, only restores it.
     */
    fun onStepChanged(step: RegisterStep) {
        if (step is RegisterCreating) {
            findViewById<Button>(R.id.register_v2_submit)?.text = context.getString(R.string.creating_account)
            findViewById<Button>(R.id.register_v2_submit)?.isEnabled = false
        } else if (step is RegisterFailed) {
            enableSubmitButton()
            CentralAvisosUtil.show(activity, step.error)
        } else {
            enableSubmitButton()
        }
    }

    /**
     * Restores the idle label and re-enables the button; the safe calls skip both steps if the
     * button is not found.
     */
    private fun enableSubmitButton() {
        findViewById<Button>(R.id.register_v2_submit)?.text = context.getString(R.string.create_account)
        findViewById<Button>(R.id.register_v2_submit)?.isEnabled = true
    }
}
