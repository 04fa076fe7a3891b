package com.sysaro.sistema.ui.contract

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysaro.sistema.R
import com.sysaro.sistema.adapter.PagamentoAdapter
import com.sysaro.sistema.adapter.TransacaoAdapter
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.database.model.Contrato
import io.reactivex.disposables.CompositeDisposable

class ContractResultsFragment : ContractFragment() {

    /**
     * Holds the mark-as-read subscriptions; disposed in onDestroyView.
     */
    private val disposable = CompositeDisposable()
    /**
     * Nullable, so binding before onCreateView does nothing instead of failing.
     */
    private var paymentsList: RecyclerView? = null
    private var paymentsEmptyMessage: TextView? = null
    private var transactionsList: RecyclerView? = null
    private var transactionsEmptyMessage: TextView? = null

    companion object {
        fun newInstance( contract: Contrato): ContractResultsFragment {
            val fragment = ContractResultsFragment()
            val args = Bundle()
            args.putParcelable(ARG_CONTRACT, contract)
            fragment.arguments = args
            return fragment
        }
    }

    override val fragmentScreenViewName: String get() = "Contrato | Saldo e Extrato"

    /**
     * Skipped when no activity is attached; the empty message shows exactly when the adapter
     * starts with zero payments.
     */
    private fun bindPaymentsList(contract: Contrato) {
        activity?.let { activity ->
            val paymentsListAdapter = PagamentoAdapter(activity, contract)

            paymentsEmptyMessage?.visible(paymentsListAdapter.itemCount == 0)

            paymentsList?.layoutManager = LinearLayoutManager(activity)
            paymentsList?.adapter = paymentsListAdapter

        }
    }

    private fun bindTransactionsList(contract: Contrato) {
        context?.let { context ->
            val transactionListAdapter = TransacaoAdapter(context, contract.id, null)
            // Marks the contract's transactions as read through fromIoToMainThread; the emitted
            // result is ignored.
            val markAsRead = transactionListAdapter.markAsRead()
                    .fromIoToMainThread()
                    .subscribe {}
            markAsRead.addToComposite(disposable)

            transactionsEmptyMessage?.visible(transactionListAdapter.itemCount == 0)

            transactionsList?.layoutManager = LinearLayoutManager(context)
            transactionsList?.adapter = transactionListAdapter

        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_contract_results, container, false)

        paymentsList = view.findViewById(R.id.payments)
        paymentsEmptyMessage = view.findViewById(R.id.payments_empty_message)
        // Adapter changes will not resize the list, and scrolling is left to the parent container.
        paymentsList?.setHasFixedSize(true)
        paymentsList?.isNestedScrollingEnabled = false

        transactionsList = view.findViewById(R.id.transactions)
        transactionsEmptyMessage = view.findViewById(R.id.transactions_empty_message)
        transactionsList?.setHasFixedSize(true)
        transactionsList?.isNestedScrollingEnabled = false

        // Without a contract argument both lists stay unbound and their empty messages untouched.
        arguments?.getParcelable<Contrato>(ARG_CONTRACT)?.let { contract ->
            bindPaymentsList(contract)
            bindTransactionsList(contract)
        }

        return view
    }

    override fun onDestroyView() {
        disposable.dispose()
        super.onDestroyView()
    }

    /**
     * Rebuilds both adapters; each call also starts another mark-as-read subscription.
     */
    override fun updateContract(contract: Contrato) {
        bindPaymentsList(contract)
        bindTransactionsList(contract)
    }
}
