/*
 * Runs the password and biometric login screen. On create, bindComponents reads the stored CPF and
 * registration flag, and either leaves for a registration flow or fills the password field from
 * global(). Password login goes through logar, and biometric login goes through a BiometricPrompt
 * callback. Both routes end in authenticateUser, which tags crash reports, registers the user for
 * events and opens the dashboard. A preference set by the biometric button and cleared by the
 * negative button decides whether the prompt opens by itself on the next launch.
 */
package com.sysaro.sistema.activities

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.nfc.NfcAdapter
import android.nfc.NfcManager
import android.os.Build
import android.os.Bundle
import android.annotation.SuppressLint
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.biometric.BiometricPrompt
import com.sysaro.sistema.R
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.core.util.AlertDialogUtil
import com.sysaro.sistema.core.util.CentralAvisosUtil
import com.sysaro.sistema.core.util.showAndUpdateStyles
import com.sysaro.sistema.util.ActivityStarterUtil
import com.sysaro.sistema.util.EventsHelperImpl
import com.sysaro.sistema.util.isDebug
import java.util.concurrent.Executors
import com.crashlytics.android.Crashlytics
import timber.log.Timber

class LoginActivity : BaseActionBarActivity() {

    /**
     * These are bound in bindComponents and read with !!, so every later access depends on that
     * call having run first.
     */
    private var _senhaEditText: EditText? = null
    private var _lembrarSenha: CheckBox? = null

    /**
     * Opens ViagemActivity with the stored auto-registration link as its data URI and a fixed
     * title extra.
     */
    private fun abreViewParaAutoRegistro() {
        val url = userPreferences().autoRegistroLink
        val intent = Intent(this, ViagemActivity::class.java)
        intent.putExtra("title", "Sistema e-frete")
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    /**
     * Both the password and the biometric path end here, and the CPF is not checked again at this
     * point.
     */
    internal fun authenticateUser(cpf: String) {
        Crashlytics.setUserIdentifier(cpf)

        val helper = EventsHelperImpl(this)
        helper.registerUser(cpf, userPreferences().regId)
        ActivityStarterUtil.dashboard(this)
    }

    /**
     * Routing works as follows. With no CPF and no pending registration, it goes to register. With
     * no CPF, a pending registration and a non-empty link, it opens the auto-registration view.
     * Any other pending registration goes to registerCode. Only a stored CPF with nothing pending
     * fills the form. The views are bound before any branch runs, so the !! reads in onCreate
     * still work when another screen is started.
     */
    private fun bindComponents() {
        _senhaEditText = findViewById(R.id.senha)
        _lembrarSenha = findViewById(R.id.lembrarSenha)

        val aguardandoRegistro = userPreferences().aguardandoRegistro()
        val defaultCPF = userPreferences().defaultCPF

        if (defaultCPF.isEmpty() && !aguardandoRegistro) {
            ActivityStarterUtil.register(this)
        } else if (defaultCPF.isEmpty() && userPreferences().autoRegistroLink.isNotEmpty()) {
            abreViewParaAutoRegistro()
        } else if (aguardandoRegistro) {
            ActivityStarterUtil.registerCode(this)
        } else {
            reloadComponents()
        }
    }

    /**
     * The event is sent only when an adapter exists and is turned on, so a device with NFC
     * switched off reports nothing.
     */
    private fun checkIfHasNFC() {
        val manager = this.getSystemService(Context.NFC_SERVICE) as NfcManager
        val adapter = manager.defaultAdapter
        if (adapter != null && adapter.isEnabled) {
            val helper = EventsHelperImpl(this)
            helper.hasNFC()
        }
    }

    private fun reloadComponents() {
        val defaultPassword = global().defaultPassword

        // The checkbox reflects whether a password was saved. An empty saved value leaves the box
        // unchecked and the field blank.
        _lembrarSenha!!.isChecked = defaultPassword.isNotEmpty()
        _senhaEditText!!.setText(defaultPassword)
        _senhaEditText!!.requestFocus()
    }

    fun hasFingerprint(): Boolean {

        // Below API 23 this always returns false, so the biometric button stays hidden there.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
        } else {
            false
        }
    }

    /**
     * The view argument is not read, which lets onCreate call this with null.
     */
    fun logar(view: View?) {
        val cpf = userPreferences().defaultCPF
        val senha = _senhaEditText!!.text.toString()

        if (cpf.isNotEmpty() && global().isValidPassword(cpf, senha)) {
            // The password is stored only while "remember" is checked. Otherwise the stored value
            // is overwritten with an empty string, so it is not filled in next time.
            global().defaultPassword = when (_lembrarSenha!!.isChecked) {
                true -> senha
                else -> ""
            }

            if (!_lembrarSenha!!.isChecked) {
                _senhaEditText!!.setText("")
            }

            authenticateUser(cpf)
        } else {
            // Any failure clears the typed password, whether it came from an empty CPF or a
            // password that did not validate.
            _senhaEditText!!.setText("")
            CentralAvisosUtil.show(this, "Acesso Negado", "Senha inválida, aguardando registro ou usuário não cadastrado!")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.login_activity)
        bindComponents()
        CentralAvisosUtil.processPendingMessage(this, userPreferences())

        // In debug builds, a prefilled saved password logs in straight away without a tap.
        if (isDebug() && _senhaEditText!!.text.toString().isNotEmpty()) {
            logar(null)
        }

        // Prompt callbacks run on this single background thread, which is why each UI change below
        // is wrapped in runOnUiThread.
        val executor = Executors.newSingleThreadExecutor()
        val biometricPrompt = BiometricPrompt(this, executor,
                object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        super.onAuthenticationError(errorCode, errString)
                        // 13: the user chose the negative button (password login)
                        if (errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                            runOnUiThread {
                                // The error can arrive after the screen has started closing, so
                                // the dialog is skipped in that case.
                                if (isFinishing) {
                                    return@runOnUiThread
                                }
                                val dialog = AlertDialogUtil.builder(this@LoginActivity)
                                        .setCancelable(true)
                                        .setPositiveButton(R.string.ok,
                                                DialogInterface.OnClickListener { dialog, _ ->
                                                    dialog.cancel()
                                                })
                                        .setTitle("Atenção")
                                        .setMessage("Ocorreu um erro durante a autenticação. Por favor autentique com a sua senha.")
                                dialog.showAndUpdateStyles()
                            }
                        } else {
                            // Choosing password login turns off the automatic prompt checked
                            // further down in onCreate.
                            userPreferences().setUseBiometric(false);
                        }
                    }

                    override fun onAuthenticationFailed() {
                        super.onAuthenticationFailed()
                        Timber.tag(this::class.java.canonicalName).d("onAuthenticationFailed")
                    }

                    @SuppressLint("SetTextI18n")
                    override fun onAuthenticationSucceeded(
                            result: BiometricPrompt.AuthenticationResult
                    ) {
                        super.onAuthenticationSucceeded(result)
                        runOnUiThread {
                            val btn = findViewById<Button>(R.id.act_login_biometric_auth)
                            btn.text = "Autenticando..."
                            // A successful biometric check logs in with the stored CPF and does
                            // not validate any password.
                            authenticateUser(userPreferences().defaultCPF)
                        }
                    }
                })

        val promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle("Acessar")
                .setNegativeButtonText("Acessar com senha")
                .build()

        val btn = findViewById<Button>(R.id.act_login_biometric_auth)
        // The button is shown only when hasFingerprint reports the hardware feature.
        btn.visible(hasFingerprint())

        findViewById<Button>(R.id.act_login_biometric_auth).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                biometricPrompt.authenticate(promptInfo)
                // A tap both opens the prompt and turns on automatic prompting for later launches.
                userPreferences().setUseBiometric(true)
            }
        })

        // The prompt opens by itself only after an earlier tap on the biometric button that was
        // not undone by the negative button.
        if (userPreferences().getUseBiometric()) {
            biometricPrompt.authenticate(promptInfo)
        }

        checkIfHasNFC()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.login_menu, menu)
        return true
    }

    /**
     * The exit item closes this screen, and every other item is left to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_sair -> {
                finish()
                return true
            }
            else ->
                return super.onOptionsItemSelected(item)
        }
    }

    fun registrar(view: View) {
        // The CPF is read before logout and written back as cpfReg, so it survives whatever logout
        // changes. The forgot-password event then uses that same value.
        val defaultCPF = userPreferences().defaultCPF;
        userPreferences().logout(this)
        userPreferences().cpfReg = defaultCPF
        EventsHelperImpl(this).forgotPassword(defaultCPF)
        ActivityStarterUtil.register(this)
    }
}
