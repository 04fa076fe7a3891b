/*
 * Shows the e-seguro forms, each paired with a locally stored contract, and applies the accept or
 * reject answer returned by the terms screen. onCreate installs the adapter and calls updateList,
 * which follows loading, error and content states from ESeguroApi. If any form's descricao has no
 * matching contract in the local database, updateContracts reloads contracts from the server and
 * rebuilds the list. onActivityResult reads the contract and answer sent back under
 * ESEGURO_ACT_RESULT_ID, sets the stored hasESeguro flag, shows a dialog, and removes that
 * contract's row when the dialog closes. Subscriptions from both loads share one
 * CompositeDisposable, which onStop clears.
 */
package com.sysaro.sistema.activities

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysaro.sistema.R
import com.sysaro.sistema.adapter.FormDataAdapter
import com.sysaro.sistema.adapter.FormDataWithContract
import com.sysaro.sistema.api.ContractApi
import com.sysaro.sistema.api.ESeguroApi
import com.sysaro.sistema.api.exceptions.ServerErrorException
import com.sysaro.sistema.api.handlers.PushHandler
import com.sysaro.sistema.api.server.OrderValue
import com.sysaro.sistema.api.server.backendModel.FormData
import com.sysaro.sistema.converters.ContractUpdater
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.core.util.AlertDialogUtil
import com.sysaro.sistema.core.util.showAndUpdateStyles
import com.sysaro.sistema.database.database.ContractDatabase
import com.sysaro.sistema.database.database.ESeguroDataDatabase
import com.sysaro.sistema.database.database.PaymentDatabase
import com.sysaro.sistema.database.database.TransactionDatabase
import com.sysaro.sistema.database.model.Contrato
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_eseguro.*
import timber.log.Timber

class ESeguroActivity : BaseActionBarActivity() {

    private val contractDatabase: ContractDatabase by lazy { ContractDatabase(this) }
    /**
     * Lazy, so the three databases are created only when first used, after the activity exists as
     * a Context; it is passed to ContractApi below.
     */
    private val contractUpdater: ContractUpdater by lazy {
        ContractUpdater(
            contractDatabase,
            PaymentDatabase(this),
            TransactionDatabase(this)
        )
    }
    private val contractApi: ContractApi by lazy {
        ContractApi(
            this,
            contractUpdater,
            myApplication.server.apiService()
        )
    }
    private val api: ESeguroApi by lazy { ESeguroApi(this, myApplication.server.apiService()) }
    /**
     * Holds the subscriptions from updateList and updateContracts so onStop can drop them
     * together; clear() leaves it usable for later subscriptions.
     */
    private val disposable = CompositeDisposable()

    /**
     * Compares each row contract's codigoLeitura() with the given contract's codigoLeitura; rows
     * without a contract yield null and are kept unless that value is null too.
     */
    private fun removeContractFromList(contrato: Contrato) {
        val adapter = act_eseguro_list.adapter as FormDataAdapter
        val newList = adapter.currentList.filter { it.contract?.codigoLeitura() != contrato.codigoLeitura }
        // The empty state follows the filtered list, so removing the last row shows it.
        act_eseguro_empty_state.visible(newList.isEmpty())
        adapter.submitList(newList)
    }

    /**
     * Each emission carries a state: loading switches between the spinner and the content, an
     * error shows a dialog and is logged, and content is matched against local contracts.
     */
    private fun updateList() {
        val adapter = act_eseguro_list.adapter as FormDataAdapter
        api.formList()
            .fromIoToMainThread()
            .subscribe { eSeguroLce ->
                loading.visible(eSeguroLce.loading)
                content.visible(!eSeguroLce.loading)
                eSeguroLce.error?.let { error ->
                    ServerErrorException(2, error.message ?: "Ocorreu um erro ao buscar os contratos")
                            .showErrorMessage(
                                this@ESeguroActivity,
                                getString(R.string.ok),
                                null
                            )
                    Timber.tag(javaClass.name).e("Failed to get form list for eseguro. Error: ${error.message}")
                }

                if (eSeguroLce.hasContent()) {
                    act_eseguro_empty_state.visible(eSeguroLce.content?.isEmpty() == true)

                    // Each form's descricao is used as the contract code; buscaPorCodigo gives
                    // null when no local contract has that code.
                    val contracts = eSeguroLce.content!!.map { contractDatabase.buscaPorCodigo(it.descricao) }
                    // Contracts missing locally are fetched from the API before the list is shown
                    val hasOneContractMissing = contracts.any { it == null }
                    // Example: three forms where one code is unknown locally trigger a server
                    // reload instead of a list with a missing contract.
                    if (hasOneContractMissing) {
                        updateContracts(eSeguroLce.content!!)
                    } else {
                        val result = eSeguroLce.content!!.map { eSeguroData ->
                            FormDataWithContract(
                                eSeguroData,
                                contracts.firstOrNull {
                                    // No entry in contracts is null on this branch, so the !!
                                    // holds; each form gets the first contract whose codigo equals
                                    // its descricao.
                                    it!!.codigo == eSeguroData.descricao
                                }
                            )
                        }
                        adapter.submitList(result)
                    }
                }

            }
            .addToComposite(disposable)
    }

    /**
     * Only the terms screen's OK result is handled here; any other request or result code goes to
     * the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ESEGURO_ACT_RESULT_ID && resultCode == Activity.RESULT_OK) {
            val extraContrato = data!!.getParcelableExtra<Contrato>(KEY_ESEGURO_CONTRACT)!!
            val answer = data.getStringExtra(KEY_ESEGURO_ANSWER)
            // NoAnswer is the terms screen's default when no choice appeared in a visited URL, so
            // nothing is changed.
            if (answer == "NoAnswer") return

            // The returned contract is looked up again so the update writes the stored row; the !!
            // requires that code to still exist locally.
            val contractDb = contractDatabase.buscaPorCodigo(extraContrato.codigo!!)!!
            // Accepted only sets the flag here; the update after this branch saves it.
            if (answer == "Accepted") {
                contractDb.hasESeguro = true
                AlertDialogUtil.builder(this)
                    .setCancelable(true)
                    .setPositiveButton(
                        R.string.ok,
                        DialogInterface.OnClickListener
                        { dialog, _ ->
                            dialog.cancel()
                            // Both OK and cancel (back or outside tap) remove the row, so the list
                            // updates however the dialog closes.
                            removeContractFromList(extraContrato)
                        })
                    .setOnCancelListener(
                        DialogInterface.OnCancelListener
                        { removeContractFromList(extraContrato) })
                    .setTitle(R.string.eseguro_activated_msg_title)
                    .setMessage(
                        getString(
                            R.string.eseguro_activated_msg_content, extraContrato.municipioOrigem, extraContrato.municipioDestino
                        )
                    )
                    .showAndUpdateStyles()
            } else {
                contractDb.hasESeguro = false
                contractDatabase.update(contractDb)

                // Rejection also deletes the stored e-seguro data for this contract's code, clears
                // the saved e-seguro message and broadcasts a contracts update to receivers of
                // that action.
                val eSeguroDataDb = ESeguroDataDatabase(this)
                contractDb.codigo?.let { ciot ->
                    eSeguroDataDb.findByCiot(ciot)?.let { eSeguroDataDb.delete(it) }
                }
                userPreferences().removeCurrentESeguroMessage()
                sendBroadcast(Intent(PushHandler.CONTRACTS_UPDATE_BROADCAST))

                AlertDialogUtil.builder(this)
                    .setCancelable(true)
                    .setPositiveButton(
                        R.string.ok,
                        DialogInterface.OnClickListener
                        { dialog, _ ->
                            dialog.cancel()
                            removeContractFromList(extraContrato)
                        })
                    .setOnCancelListener(
                        DialogInterface.OnCancelListener
                        { removeContractFromList(extraContrato) })
                    .setTitle(R.string.e_seguro)
                    .setMessage(getString(R.string.eseguro_deactivated_msg_content ,extraContrato.codigoLeitura))
                    .showAndUpdateStyles()
            }
            // Runs for both answers, and is what persists the Accepted flag.
            contractDatabase.update(contractDb)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_eseguro)

        // Runs before the list loads.
        userPreferences().resetESeguroMessage()

        // The adapter must be set before updateList, because updateList and updateContracts both
        // cast it to FormDataAdapter.
        act_eseguro_list.adapter = FormDataAdapter()
        act_eseguro_list.layoutManager = LinearLayoutManager(this)
        updateList()
    }

    override fun onStop() {
        // Pending loads are cancelled; this class reloads the list only from onCreate.
        disposable.clear()
        super.onStop()
    }

    /**
     * After the server load reports content, each form is matched against the database again;
     * forms that still have no contract get a null contract instead of being dropped.
     */
    fun updateContracts(list: List<FormData>) {
        val adapter = act_eseguro_list.adapter as FormDataAdapter
        contractApi.loadContractsFromApi(OrderValue.UPDATED_AT_DESC)
            .fromIoToMainThread()
            .subscribe { contractsLce ->
                loading.visible(contractsLce.loading)
                content.visible(!contractsLce.loading)
                if (contractsLce.hasContent()) {
                    val result = list.map { eSeguroData ->
                        FormDataWithContract(eSeguroData, contractDatabase.buscaPorCodigo(eSeguroData.descricao))
                    }
                    adapter.submitList(result)
                }
            }.addToComposite(disposable)
    }
}
