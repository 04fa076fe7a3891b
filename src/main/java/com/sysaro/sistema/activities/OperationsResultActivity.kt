/*
 * Shows a statement of payments and transactions one year at a time, starting with the current
 * year, and lets the user add earlier years one by one. onCreate sets up the list, fills it from
 * the local database for the current year, then asks the server for contracts. When the server
 * returns content, the adapter is rebuilt and the current year is loaded again. Each year's load
 * is a LoadContent that starts a transaction read and a payment read, adds each result to its
 * adapter, and refreshes the list only once both have arrived. Every subscription goes into one
 * CompositeDisposable, which onDestroy disposes.
 */
package com.sysaro.sistema.activities

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysaro.sistema.R
import com.sysaro.sistema.adapter.OperationsResultAdapter
import com.sysaro.sistema.api.ContractApi
import com.sysaro.sistema.api.PaymentApi
import com.sysaro.sistema.api.TransactionApi
import com.sysaro.sistema.api.exceptions.ExceptionWithMessage
import com.sysaro.sistema.api.server.OrderValue
import com.sysaro.sistema.converters.ContractUpdater
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.core.extensions.longSnackbar
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.core.util.CentralAvisosUtil
import com.sysaro.sistema.database.database.ContractDatabase
import com.sysaro.sistema.database.database.PaymentDatabase
import com.sysaro.sistema.database.database.TransactionDatabase
import com.sysaro.sistema.database.model.Pagamento
import com.sysaro.sistema.database.model.Transacao
import com.sysaro.sistema.util.ActivityStarterUtil
import com.sysaro.sistema.util.isDev
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_operations_result.*
import timber.log.Timber
import java.util.Calendar

class OperationsResultActivity : BaseActionBarActivity() {

    private val contractDatabase: ContractDatabase by lazy { ContractDatabase(this) }
    private val paymentDatabase: PaymentDatabase by lazy { PaymentDatabase(this) }
    private val transactionDatabase: TransactionDatabase by lazy { TransactionDatabase(this) }
    private val contractUpdater: ContractUpdater by lazy {
        ContractUpdater(
                contractDatabase, PaymentDatabase(this), TransactionDatabase(this)
        )
    }
    private val transactionApi: TransactionApi by lazy {
        TransactionApi(contractDatabase, transactionDatabase)
    }
    private val paymentApi: PaymentApi by lazy {
        PaymentApi(contractDatabase, paymentDatabase)
    }
    private val contractApi: ContractApi by lazy {
        // Lazy because it needs myApplication.server; its first use is building the adapter in
        // onCreate.
        ContractApi(this, contractUpdater, myApplication.server.apiService())
    }

    /**
     * Holds the server subscription and every LoadContent subscription, so disposing it in
     * onDestroy stops all pending loads from touching the views.
     */
    private val compositeDisposable = CompositeDisposable()


    /**
     * Set in onCreate and replaced on each initial reload; each LoadContent keeps the instance
     * that was current when it started.
     */
    private lateinit var adapter: OperationsResultAdapter

    /**
     * Fetch contracts from backend in background
     *
     * When contracts are loaded, payments and transactions of the current year
     * are reloaded from the local database into a new adapter
     */
    private fun loadContractsFromApi() {
        contractApi.loadContractsFromApi(OrderValue.UPDATED_AT_DESC)
                .fromIoToMainThread()
                .subscribe { it ->
                    loading.visible(it.loading)
                    it.error?.let {
                        Timber.tag(javaClass.name).e(it)
                        if (it is ExceptionWithMessage) {
                            it.showErrorMessage(this)
                        }
                    }
                    // Each emission with content restarts from the current year in a fresh
                    // adapter, so any earlier years the user had loaded are dropped.
                    if (it.hasContent()) {
                        updateContent(Calendar.getInstance().get(Calendar.YEAR), true)
                    }
                }.addToComposite(compositeDisposable)
    }

    @SuppressLint("SetTextI18n", "CheckResult")
    private fun updateContent(year: Int, initial: Boolean, scrollToPosition: Int? = null) {
        if (initial) {
            // A new, empty adapter discards every row already shown; notifying it clears the
            // visible list until the new load finishes.
            adapter = OperationsResultAdapter(this, contractApi)
            recycler.adapter = adapter
            adapter.notifyDataSetChanged()
        }

        // Built only for its init block; its subscriptions live in compositeDisposable, so the
        // instance itself is not kept.
        LoadContent(year, scrollToPosition)
        // For year 2024 the button offers 2023, and each click moves one more year back.
        loadMore.text = "Carregar extrato do ano ${year - 1}"
        loadMore.clicks().subscribe {
            // itemCount is read at click time. With 10 rows shown, the target is 11, so the list
            // scrolls past the existing rows toward the older year's rows.
            updateContent(year = year - 1, initial = false, scrollToPosition = adapter.itemCount + 1)
        }
    }

    /**
     * Load payments and transactions of the given year from the local database
     */
    inner class LoadContent(val year: Int, val scrollToPosition: Int? = null) {
        /**
         * Stays null until its stream emits content; verifyFinishedLoading waits until both lists
         * are non-null.
         */
        var transactionsLoaded: List<Transacao>? = null
        var paymentsLoaded: List<Pagamento>? = null
        var showedMessage = false
        // The adapter of this load: one that a reload of the current year has since replaced gets
        // this load's rows, not the new one, which would count them twice.
        private val adapter = this@OperationsResultActivity.adapter

        /**
         * Both reads start as soon as the object is constructed.
         */
        init {
            val transactionSubscription = transactionApi.loadTransactionsFromDatabase(year)
                    .fromIoToMainThread()
                    .doOnNext { content ->
                        if (content.hasContent()) {
                            // The adapter is filled here, on the main thread that reads it; the
                            // visible list is only refreshed later in verifyFinishedLoading.
                            val data = content.content!!.map { it as Transacao }
                            adapter.addTransactions(data)
                            transactionsLoaded = data
                        }
                    }.subscribe({ verifyFinishedLoading() }, {
                        Timber.tag(javaClass.name).e(it)
                        CentralAvisosUtil.show(this@OperationsResultActivity, "Erro", "Ocorreu um erro ao buscar os contratos")
                    })
            transactionSubscription.addToComposite(compositeDisposable)

            val paymentSubscription = paymentApi.loadActivePaymentsFromDatabase(year)
                    .fromIoToMainThread()
                    .doOnNext { content ->
                        if (content.hasContent()) {
                            val data = content.content!!.map { it as Pagamento }
                            adapter.addPayments(data)
                            paymentsLoaded = data
                        }
                    }
                    .subscribe({ verifyFinishedLoading() }, {
                        Timber.tag(javaClass.name).e(it)
                        CentralAvisosUtil.show(this@OperationsResultActivity, "Erro", "Ocorreu um erro ao buscar os contratos")
                    })
            paymentSubscription.addToComposite(compositeDisposable)
        }

        /**
         * Refreshes the adapter and handles scrolling once both lists are set. showedMessage keeps
         * the empty-year snackbar to at most once per load, even when later emissions arrive.
         */
        fun verifyFinishedLoading() {
            val transactionsLoaded = this.transactionsLoaded
            val paymentsLoaded = this.paymentsLoaded

            if (transactionsLoaded != null && paymentsLoaded != null) {
                adapter.notifyDataSetChanged()
                // Only loads of earlier years pass a position; initial loads leave the scroll
                // where it is.
                if (scrollToPosition != null) {
                    recycler.smoothScrollToPosition(scrollToPosition)
                }

                if (!showedMessage && transactionsLoaded.isEmpty() && paymentsLoaded.isEmpty()) {
                    showedMessage = true
                    recycler.longSnackbar("Não há extrato para o ano de ${year}")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_operations_result)

        adapter = OperationsResultAdapter(this, contractApi)
        recycler.adapter = adapter
        // The layout manager is set only here; later adapter swaps reuse it.
        recycler.layoutManager = LinearLayoutManager(this)

        // The proof-of-income button is visible only when isDev() returns true.
        request_proof_of_incomes.visible(isDev())
        request_proof_of_incomes.setOnClickListener {
            ActivityStarterUtil.requestProofOfIncomesActivity(this)
        }

        // Local data is shown first so the list fills without waiting for the network. The server
        // response then triggers a second load of the current year.
        updateContent(Calendar.getInstance().get(Calendar.YEAR), true)
        loadContractsFromApi()

    }

    override fun onDestroy() {
        // Disposing before super cancels all pending loads, so no callback runs against destroyed
        // views.
        compositeDisposable.dispose()
        super.onDestroy()
    }
}
