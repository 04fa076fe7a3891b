/*
 * Handles per-contract consent for location tracking. showLocalizationMessage reads from
 * ContractDatabase the contract picked for the question, and showMessage asks the user about it.
 * The answer is saved through updateContract, and a first yes can lead to a second dialog that
 * offers the settings screen. hasContractActive decides whether any active contract may be
 * tracked; the contractsLocalization preference overrides per-contract permission.
 */
package com.sysaro.sistema.util

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.core.util.AlertDialogUtil
import com.sysaro.sistema.core.util.showAndUpdateStyles
import com.sysaro.sistema.database.database.ContractDatabase
import com.sysaro.sistema.database.database.LogDataDatabase
import com.sysaro.sistema.database.model.Contrato

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

class ContratoUtil(private val ctx: Context) {

	private val sharedPreferences: SharedPreferences by lazy {
		PreferenceManager.getDefaultSharedPreferences(ctx)
	}

	val database: ContractDatabase by lazy {
		ContractDatabase(ctx)
	}

	/**
	 * Both buttons set the askedContractLocalization preference, and showMessage checks it before
	 * calling this, so the dialog follows only the first yes.
	 */
	private fun askContractLocalizationPermission() {
		ctx.run {
			AlertDialogUtil
				.builder(this)
				.setCancelable(false)
				.setPositiveButton("Sim") { _, _ ->
					sharedPreferences.askedContractLocalization(true)
					// Opening settings needs an Activity; with any other Context the choice is
					// only logged.
					if (this is Activity) {
						ActivityStarterUtil.settingsActivity(this)
					} else {
						Timber.tag(this@ContratoUtil.javaClass.name).e("Called ContratoUtil to show message without activity")
					}
				}
				.setNegativeButton("Não") { _, _ ->
					sharedPreferences.askedContractLocalization(true)
				}
				.setTitle("Configuração das permissões")
				.setMessage("Você pode configurar para sempre permitir acesso de localização durante a vigência dos seus contratos.\nDeseja ir para a tela de configurações para habilitar o acesso a localização?\n\nVocê pode revogar essa permissão a qualquer momento acessando a tela de configurações")
				.showAndUpdateStyles()
		}
	}

	/**
	 * Saves the changed contract inside an Observable. The number returned by update is only
	 * logged, and a failure arrives as an LCE error that the subscriber ignores.
	 */
	private fun updateContract(contract: Contrato, disposable: CompositeDisposable) {
		Observable.create(ObservableOnSubscribe { emitter: ObservableEmitter<LCE<Int>> ->
			try {
				val num: Int = database.update(contract)
				emitter.onNext(LCE.content(num))
			} catch (e: Exception) {
				Timber.tag(javaClass.name).e(e)
				emitter.onNext(LCE.error(e))
			} finally {
				emitter.onComplete()
			}
		}).fromIoToMainThread().subscribe {
			it.content?.let { updateResult: Int ->
				Timber.tag(javaClass.name).i("update contract ${contract.codigo} result: $updateResult")
			}
		}.addToComposite(disposable)
	}

	/**
	 * Runs synchronously. With the contractsLocalization preference on, any active contract
	 * counts; otherwise only contracts whose temPermissaoParaLocalizacao is true count, and each
	 * skipped one is logged to logDatabase.
	 */
	fun hasContractActive(logDatabase: LogDataDatabase): Boolean {
		val contractsActive = database.contractsActive()
		if (sharedPreferences.contractsLocalization()) {
			return contractsActive.isNotEmpty()
		} else {
			// Tracked when any active contract allows localization
			return contractsActive.filter {
				if (it.temPermissaoParaLocalizacao) {
					true
				} else {
					logDatabase.info(
						"LocationService",
						"Did not tracked contract ${it.codigoLeitura} because did not had permission.Should ask: ${it.devePedirPermissaoParaLocalizacao} asked: ${it.pediuPermissaoParaLocalizacao}"
					)
					false
				}
			}.isNotEmpty()
		}
	}

	fun showLocalizationMessage(disposable: CompositeDisposable) {
		Observable.create(ObservableOnSubscribe { emitter: ObservableEmitter<LCE<Contrato?>> ->
			try {
				val contractToShowMessage = database.contractToShowMessage()
				emitter.onNext(LCE.content(contractToShowMessage))
			} catch (e: Exception) {
				Timber.tag(javaClass.name).e(e)
				emitter.onNext(LCE.error(e))
			} finally {
				emitter.onComplete()
			}
		}).fromIoToMainThread().subscribe {
			// Null content, meaning no contract was returned or an error occurred, shows no
			// dialog.
			it.content?.let { contractToShowMessage: Contrato ->
				showMessage(contractToShowMessage, disposable)
			}
		}.addToComposite(disposable)
	}

	fun showMessage(contract: Contrato, disposable: CompositeDisposable) {
		// When the preference already allows location for all contracts, no per-contract question
		// is asked.
		if (sharedPreferences.contractsLocalization()) return
		ctx.run {
			AlertDialogUtil
				.builder(this)
				.setCancelable(false)
				.setPositiveButton("Sim") { _, _ ->
					contract.pediuPermissaoParaLocalizacao = true
					// Both flags are set before saving, so hasContractActive's per-contract filter
					// now includes this contract.
					contract.temPermissaoParaLocalizacao = true

					updateContract(contract, disposable)

					if (!sharedPreferences.askedContractLocalization()) {
						askContractLocalizationPermission()
					}
				}
				.setNegativeButton("Não") { _, _ ->
					contract.pediuPermissaoParaLocalizacao = true
					// The contract is marked as asked but not allowed, so hasContractActive skips
					// and logs it unless the global preference is on.
					contract.temPermissaoParaLocalizacao = false
					updateContract(contract, disposable)
				}
				.setTitle("Permissão")
				.setMessage(
					"${contract.contratanteNome} nos solicitou o monitoramento da rota durante o transporte do contrato ${contract.codigoLeitura}.\n\nPodemos monitorar a localização do seu celular durante o decorrer do transporte do contrato?\n\nNenhum dado de localização será armazenado após a entrega dos documentos que comprovam a entrega"
				)
				.showAndUpdateStyles()
		}
	}
}
