/*
 * Shows one payment and the contract it belongs to, read-only. onCreate reads the payment id from
 * the intent and gets PaymentActivityVM. It observes the view model's data state and only then
 * asks it to load. Each emitted state toggles the spinner, reports an error and closes, or fills
 * the fields through setData with the payment and contract pair.
 */
package com.sysaro.sistema.activities

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.sysaro.sistema.R
import com.sysaro.sistema.core.extensions.longSnackbar
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.database.model.Contrato
import com.sysaro.sistema.database.model.Pagamento
import com.sysaro.sistema.util.ActivityStarterUtil
import com.sysaro.sistema.viewmodels.PaymentActivityVM
import kotlinx.android.synthetic.main.activity_payment.*
import timber.log.Timber

/**
 * Intent extra key under which callers put an Int payment id; onCreate reads a missing extra as
 * -1.
 */
const val KEY_PAYMENT_ID = "KeyPaymentId"

class PaymentActivity : BaseActionBarActivity() {

    private fun setData(pagamento: Pagamento, contrato: Contrato) {
        act_payment_category.setText(pagamento.categoriaFormatada)
        act_payment_date.setText(pagamento.dataLiberacaoFormatada)
        act_payment_value.setText(pagamento.valorFormatado)
        act_payment_balance.setText(pagamento.saldoFormatado)

        // The cancellation block is visible only for cancelled payments, but its date and reason
        // fields are filled in either case.
        act_payment_canceled_view.visible(pagamento.isCancelado)
        act_payment_canceled_date.setText(pagamento.cancelamentoDataFormatada)
        act_payment_canceled_reason.setText(pagamento.cancelamentoMotivo)

        act_payment_contract_code.setText(contrato.codigo)
        act_payment_contract_date.setText(contrato.dataInicioViagemFormatada)
        act_payment_contract_contractor.setText(contrato.contratanteNome)
        act_payment_contract_hired.setText(contrato.contratadoNome)
        act_payment_contract_city_start.setText(contrato.municipioOrigem)
        act_payment_contract_city_end.setText(contrato.municipioDestino)
        act_payment_contract_value.setText(contrato.valorFormatado)
        act_payment_contract_balance.setText(contrato.saldoFormatado)

        // Bound again on every content emission, so the button opens the contract from the latest
        // loaded pair.
        showContract.setOnClickListener {
            ActivityStarterUtil.contrato(this, contrato.id)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)

        // -1 is the default returned when the extra is absent, so it serves as the "no id" marker
        // below; an id of -1 passed on purpose is rejected as well.
        val paymentId = intent.getIntExtra(KEY_PAYMENT_ID, -1)

        if (paymentId == -1) {
            Timber.tag(PaymentActivity::class.java.name).e("Called PaymentActivity without paymentId")
            finish()
            return
        }

        val vm = ViewModelProviders.of(this).get(PaymentActivityVM::class.java)

        // A single state can carry loading, an error and content together; the three are checked
        // one after another, not as alternatives.
        vm.data.observe(this, Observer {
            loading.visible(it.loading)

            if (it.error != null) {
                Timber.tag(javaClass.name).e(it.error)
                content.longSnackbar(R.string.error_loading_payment)
                finish()
            }

            if (it.hasContent()) {
                it.content?.let { pair ->
                    setData(pair.first as Pagamento, pair.second!!)
                }
            }
        })

        vm.loadPayment(paymentId)
    }
}
