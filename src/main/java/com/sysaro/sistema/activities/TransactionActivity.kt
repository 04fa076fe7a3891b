/*
 * Shows one stored transaction and the contract it belongs to, looked up by an integer id from the
 * launching intent. onCreate checks the id, asks TransactionApi for the transaction paired with
 * its contract, and subscribes to the resulting LCE stream. Each emission updates the progress
 * bar, reports errors by closing the screen, and fills two groups of read-only fields through
 * setTransactionData and setContractData. The subscription is held in a CompositeDisposable that
 * onStop clears.
 */
package com.sysaro.sistema.activities

import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.cardview.widget.CardView

import com.sysaro.sistema.R
import com.sysaro.sistema.api.TransactionApi
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.core.data.Transaction
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.core.extensions.longSnackbar
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.database.database.ContractDatabase
import com.sysaro.sistema.database.database.TransactionDatabase
import com.sysaro.sistema.database.model.Contrato
import com.sysaro.sistema.database.model.Transacao
import com.sysaro.sistema.util.ActivityStarterUtil

import io.reactivex.disposables.CompositeDisposable

import timber.log.Timber

/**
 * Intent extra key under which callers must put the transaction id as an Int; onCreate reads it
 * with -1 as the marker for absent.
 */
const val KEY_TRANSACTION_ID = "KeyTransactionId"

class TransactionActivity : BaseActionBarActivity() {

    /**
     * The lazy delegates defer building the databases and the API until first use in onCreate,
     * since they take the activity itself; the API shares these two database instances.
     */
    private val contractDatabase: ContractDatabase by lazy { ContractDatabase(this) }
    private val transactionDatabase: TransactionDatabase by lazy { TransactionDatabase(this) }
    private val transactionApi: TransactionApi by lazy { TransactionApi(contractDatabase, transactionDatabase) }

    /**
     * Holds the load subscription from onCreate; onStop clears it, which disposes it while leaving
     * the composite reusable.
     */
    private val disposable: CompositeDisposable = CompositeDisposable()

    /**
     * Copies the contract's fields into the form and wires the showContract button to open that
     * contract by its id.
     */
    private fun setContractData(contrato: Contrato) {
        (findViewById<EditText>(R.id.act_transaction_code)).setText(contrato.codigo)
        (findViewById<EditText>(R.id.act_transaction_data_inicio)).setText(contrato.getDataInicioViagemFormatada())
        (findViewById<EditText>(R.id.act_transaction_contratante_nome)).setText(contrato.contratanteNome)
        (findViewById<EditText>(R.id.act_transaction_contratado_nome)).setText(contrato.contratadoNome)
        (findViewById<EditText>(R.id.act_transaction_municipio_origem)).setText(contrato.municipioOrigem)
        (findViewById<EditText>(R.id.act_transaction_municipio_destino)).setText(contrato.municipioDestino)
        (findViewById<EditText>(R.id.act_transaction_contract_value)).setText(contrato.getValorFormatado())
        (findViewById<EditText>(R.id.act_transaction_contract_saldo)).setText(contrato.getSaldoFormatado())
        (findViewById<Button>(R.id.showContract)).setOnClickListener { ActivityStarterUtil.contrato(this, contrato.id) }
    }

    private fun setTransactionData(transacao: Transacao) {
        (findViewById<EditText>(R.id.act_transaction_type)).setText(transacao.tipoFormatado)
        (findViewById<EditText>(R.id.act_transaction_date)).setText(transacao.dataRegistroFormatado)
        (findViewById<EditText>(R.id.act_transaction_credenciado)).setText(transacao.credenciadoNomeOuRazaoSocial)
        (findViewById<EditText>(R.id.act_transaction_municipio)).setText(transacao.municipio)
        (findViewById<EditText>(R.id.act_transaction_value)).setText(transacao.valorFormatado)

        // The reversal card is shown only when the transaction is flagged as reversed; the date
        // and reason fields below are filled either way.
        val estornado = findViewById<CardView>(R.id.act_transaction_estornado)
        estornado.visible(transacao.isEstornado)

        (findViewById<EditText>(R.id.act_transaction_estornado_date)).setText(transacao.estornoDataFormatado)
        (findViewById<EditText>(R.id.act_transaction_estornado_motivo)).setText(transacao.estornoMotivo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction)

        val transactionId = intent.getIntExtra(KEY_TRANSACTION_ID, -1)
        // A missing extra yields -1, so the screen logs and closes before any database access
        // rather than querying with that id.
        if (transactionId == -1) {
            Timber.tag(TransactionActivity::class.java.name).e("Called TransactionActivity without transactionId")
            finish()
            return
        }

        transactionApi.loadTransactionWithContractFromDatabase(transactionId)
                .fromIoToMainThread()
                .subscribe { lce: LCE<Pair<Transaction, Contrato>> ->
                    findViewById<ProgressBar>(R.id.loading).visible(lce.loading)

                    if (lce.error != null) {
                        Timber.tag(javaClass.name).e(lce.error)
                        findViewById<LinearLayout>(R.id.content).longSnackbar(R.string.error_loading_transaction)
                        finish()
                    }

                    if (lce.hasContent()) {
                        lce.content?.let {
                            // The pair's elements are cast to the database model types the two
                            // setters expect.
                            setTransactionData(it.first as Transacao)
                            setContractData(it.second as Contrato)
                        }
                    }
                }
                .addToComposite(disposable)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up button closes this screen; the return inside the branch leaves the method
            // directly with true.
            android.R.id.home -> {
                finish()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStop() {
        disposable.clear()
        super.onStop()
    }
}
