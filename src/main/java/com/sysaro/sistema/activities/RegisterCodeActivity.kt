/*
 * Confirms a pending registration by sending a CPF and the last four digits of an SMS to the
 * server. The screen starts on a splash container whose two buttons reveal either the data-entry
 * container or the waiting container. Confirming runs local validation first, then commitRegister,
 * whose reply goes to handleContent to store the result and lead to login. While resumed, the
 * activity listens for changes of the default CPF and leaves for login once one is set. Outside
 * debug builds, refazerRegistro reopens registration only after a ten-minute wait measured from
 * the stored register date.
 */
package com.sysaro.sistema.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.sysaro.sistema.BuildConfig
import com.sysaro.sistema.R
import com.sysaro.sistema.api.UrlUtil
import com.sysaro.sistema.api.UserApi
import com.sysaro.sistema.api.server.backendModel.RegisterCommitResponse
import com.sysaro.sistema.core.Constantes
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.core.extensions.toMinutes
import com.sysaro.sistema.core.extensions.toSeconds
import com.sysaro.sistema.core.objects.Listener
import com.sysaro.sistema.core.util.AlertDialogUtil
import com.sysaro.sistema.core.util.CentralAvisosUtil
import com.sysaro.sistema.core.util.showAndUpdateStyles
import com.sysaro.sistema.preferences.UserPreferences
import com.sysaro.sistema.util.ActivityStarterUtil
import com.sysaro.sistema.util.isDebug
import com.sysaro.sistema.validators.CpfValidator
import io.reactivex.disposables.CompositeDisposable
import java.util.Date

/**
 * Compared with milliseconds elapsed since the register date, so ten minutes is 600000 here.
 */
const val TIME_TO_RELEASE_RESEND_SMS = 1000 * 60 * 10 // 10 minutos

class RegisterCodeActivity: BaseActionBarActivity() {

	/**
	 * Assigned in onCreate and registered or unregistered in onResume and onPause, so it is
	 * initialised before either of those uses it.
	 */
	private lateinit var _cpfChangeListener: Listener<String>
	private val userApi by lazy { UserApi(UrlUtil(BuildConfig.API_URL), myApplication.server.apiService()) }
	private val disposable = CompositeDisposable()

	private fun commitRegister(cpf: String, registerToken: String) {

		// Content and error are checked separately, so a single emission carrying both would run
		// the content handling and also show the failure dialog.
		userApi.registerCommit(cpf, registerToken)
			.fromIoToMainThread()
			.subscribe { lce: LCE<RegisterCommitResponse> ->
				if (lce.content != null) handleContent(lce.content, cpf)
				if (lce.error != null) {
					val alertDialogBuilder: AlertDialog.Builder = AlertDialogUtil.builder(this)
					alertDialogBuilder.setTitle("Registro falhou!")
						.setMessage(lce.error.localizedMessage)
						.setPositiveButton("OK", Constantes.DIALOG_DISMISS)
					alertDialogBuilder.showAndUpdateStyles()
				}
			}
			.addToComposite(disposable)
	}

	private fun handleContent(response: RegisterCommitResponse, cpf: String) {
		// A non-blank message from the server is treated as failure; only an empty or missing one
		// lets the token be stored locally.
		if (response.message != null && !response.message.isNullOrBlank()) {
			val alertDialogBuilder: AlertDialog.Builder = AlertDialogUtil.builder(this)
			alertDialogBuilder.setTitle("Registro falhou!")
				.setMessage(response.message)
				.setPositiveButton("OK", Constantes.DIALOG_DISMISS)
			alertDialogBuilder.showAndUpdateStyles()
		} else {
			// The local commit can still fail, so its own result decides between the success
			// dialog, whose OK opens login, and a failure dialog.
			val result = UserPreferences(this).commitRegister(cpf, response.registerToken)
			if (result.success()) {
				val alertDialogBuilder: AlertDialog.Builder = AlertDialogUtil.builder(this)
				alertDialogBuilder.setTitle("Registro com sucesso!")
					.setMessage(result.message())
					.setPositiveButton("OK", object : DialogInterface.OnClickListener {
						override fun onClick(dialog: DialogInterface, which: Int) {
							ActivityStarterUtil.login(this@RegisterCodeActivity)
						}
					})
				alertDialogBuilder.showAndUpdateStyles()
			} else {
				val alertDialogBuilder: AlertDialog.Builder = AlertDialogUtil.builder(this)
				alertDialogBuilder.setTitle("Registro falhou!")
					.setMessage(result.message())
					.setPositiveButton("OK", Constantes.DIALOG_DISMISS)
				alertDialogBuilder.showAndUpdateStyles()
			}
		}
	}

	private fun refazerRegistro() {

		val registerDate = global().registerDate

		// Debug builds and a missing register date skip the wait. Example: registering 4 minutes
		// ago gives dif 240000 ms and 360000 ms remaining, which toMinutes and toSeconds turn into
		// the numbers shown in the notice.
		if (!isDebug() && registerDate != null) {
			val dif: Long = Date().getTime() - registerDate.getTime()
			if (dif < TIME_TO_RELEASE_RESEND_SMS) {
				val tempoRestante: Long = TIME_TO_RELEASE_RESEND_SMS - dif
				val minutos: Long = toMinutes(tempoRestante)
				val segundos: Long = toSeconds(tempoRestante)
				CentralAvisosUtil.show(this, "Aguarde o recebimento do SMS. Você pode solicitar o reenvio em $minutos minutos e $segundos segundos")
				return
			}
		}

		ActivityStarterUtil.register(this)
	}

	private fun showAlertaValidacao(texto: String) {
		CentralAvisosUtil.show(this, "Alerta de validação", texto)
	}

	private fun validateCPF(): Boolean {
		val sCpf = findViewById<EditText>(R.id.cpf).text.toString()
		// Checks run in order and stop at the first failure, so only one alert appears; a
		// formatted value like 123.456.789-09 has 14 characters and fails the length check before
		// CpfValidator runs.
		if (sCpf.isEmpty()) {
			showAlertaValidacao("Favor preencher o CPF.")
			return false
		}
		if (sCpf.length != 11) {
			showAlertaValidacao("CPF deve conter obrigatoriamente 11 dígitos.")
			return false
		}
		if (!CpfValidator.validar(sCpf)) {
			showAlertaValidacao("CPF inválido.")
			return false
		}
		return true
	}

	private fun validateRegisterCode(): Boolean {
		val sCode = findViewById<EditText>(R.id.registerToken).text.toString()
		if (sCode.isEmpty()) {
			showAlertaValidacao("4 ultimos dígitos do SMS ausente.")
			return false
		}
		if (sCode.length != 4) {
			showAlertaValidacao("4 ultimos dígitos do SMS inválido.")
			return false
		}
		// Rejects any non-digit, so 12a4 passes the length test but fails here.
		for (i in 0 until sCode.length) {
			if (!Character.isDigit(sCode[i])) {
				showAlertaValidacao("4 ultimos dígitos do SMS inválido.")
				return false
			}
		}
		return true
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.register_code_activity)


		_cpfChangeListener = object : Listener<String> {
			override fun OnChange(value: String?) {
				// A null or empty value is ignored; any other value sends the user to login.
				if (value != null && value.length > 0) {
					ActivityStarterUtil.login(this@RegisterCodeActivity)
				}
			}
		}

		val simButton = findViewById<Button>(R.id.simButton)
		simButton.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				val splashContainer = findViewById<LinearLayout>(R.id.splashContainer)
				splashContainer.visibility = View.GONE
				val dadosContainer = findViewById<LinearLayout>(R.id.dadosContainer)
				dadosContainer.visibility = View.VISIBLE
			}
		})


		val naoButton = findViewById<Button>(R.id.naoButton)
		naoButton.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				val splashContainer = findViewById<LinearLayout>(R.id.splashContainer)
				splashContainer.visibility = View.GONE
				val aguardeContainer = findViewById<LinearLayout>(R.id.aguardeContainer)
				aguardeContainer.visibility = View.VISIBLE
			}
		})

		val fecharButton = findViewById<Button>(R.id.fecharButton)
		fecharButton.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				finish()
			}
		})

		val confirmarButton = findViewById<Button>(R.id.confirmarButton)
		confirmarButton.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {

				// && short-circuits, so the code is validated only after the CPF passes, and at
				// most one validation alert is shown.
				if (validateCPF() && validateRegisterCode()) {
					//grava os dados do participamte
					val cpf = findViewById<EditText>(R.id.cpf).text.toString()
					val registerCommitCode = findViewById<EditText>(R.id.registerToken).text.toString()
					commitRegister(cpf, registerCommitCode)
				}
			}
		})

		val refazerRegistroButton = findViewById<Button>(R.id.refazerButton)
		refazerRegistroButton.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				refazerRegistro()
			}
		})
	}

	override fun onPause() {
		global().unregisterOnDefaultCpfChangeListener(_cpfChangeListener)
		super.onPause()
	}

	override fun onResume() {
		super.onResume()
		global().registerOnDefaultCpfChangeListener(_cpfChangeListener)
		// Runs after the listener is registered, so a CPF that was set while the screen was paused
		// is caught here rather than by the listener.
		if (userPreferences().defaultCPF.length > 0 && !userPreferences().aguardandoRegistro()) {
			//já tem usuário cadastrado e ativo
			ActivityStarterUtil.login(this)
		}
	}

	override fun onStop() {

		// clear() cancels a pending commit but leaves the composite usable for the next confirm
		// after the activity returns.
		disposable.clear()
		super.onStop()
	}
}
