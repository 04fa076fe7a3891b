/*
 * Lists contracts from a local store in a RecyclerView, filters them as the search field changes,
 * and refreshes them from the server. onCreate sets up the list, the search bindings and the
 * container states, then starts a local load and a server load. Both loads end by notifying the
 * adapter and calling reloadContainers, which picks the visible empty-state containers from the
 * item count and the current filter. Search text goes through adjustFilter before it reaches the
 * adapter or the API. Server results arrive as loading, error and content states, and both load
 * subscriptions are kept in one CompositeDisposable that onDestroy clears.
 */
package com.sysaro.sistema.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.sysaro.sistema.R
import com.sysaro.sistema.adapter.ContratoAdapter
import com.sysaro.sistema.api.ContractApi
import com.sysaro.sistema.api.ContractNotFoundException
import com.sysaro.sistema.api.exceptions.ExceptionWithMessage
import com.sysaro.sistema.api.server.OrderValue
import com.sysaro.sistema.converters.ContractUpdater
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.core.extensions.longSnackbar
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.database.database.ContractDatabase
import com.sysaro.sistema.database.database.PaymentDatabase
import com.sysaro.sistema.database.database.TransactionDatabase
import com.sysaro.sistema.database.model.Contrato
import com.sysaro.sistema.util.ActivityStarterUtil
import com.sysaro.sistema.util.ContratoUtil

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.contratos_activity.*

import timber.log.Timber

class ContratosActivity: BaseActionBarActivity() {

    /**
     * Built on first use, so the databases receive this activity as context only once it exists;
     * the same instance is handed to contractApi as its updater.
     */
    private val contractUpdater: ContractUpdater by lazy {
        ContractUpdater(ContractDatabase(this), PaymentDatabase(this), TransactionDatabase(this))
    }

    private val contractApi: ContractApi by lazy {
        ContractApi(this, updater = contractUpdater, api = myApplication.server.apiService())
    }

    private val adapter: ContratoAdapter by lazy {
        ContratoAdapter(this, object : ContratoAdapter.ContratoOnClickListener{
            override fun onClick(v: View, contrato: Contrato) {
                // Marks the row as read in memory before opening the contract screen by its id;
                // onResume notifies the adapter, so the change is drawn on return.
                contrato.read = true
                ActivityStarterUtil.contrato(this@ContratosActivity, contrato.id)
            }
        })
    }

    private val disposable = CompositeDisposable()

    @SuppressLint("CheckResult")
    private fun bindViews() {
        // Each keystroke is normalized and applied as the adapter filter before the thread switch;
        // the subscriber then redraws, updates the empty-state containers with the normalized text
        // and scrolls back to the top.
        RxTextView.textChanges(searchContrato)
            .map {
                adjustFilter(it.toString())
            }.doOnNext {
                adapter.filter(it)
            }
            .fromIoToMainThread()
            .subscribe{
                adapter.notifyDataSetChanged()
                reloadContainers(adapter, it)
                recycler.scrollToPosition(0)

            }

        //noinspection ResultOfMethodCallIgnored
        RxView.clicks(buscarOnlineButton).subscribe {
            // An empty field reloads the whole list instead of looking up one contract.
            loadContractsFromApi(adapter, adjustFilter(searchContrato.text.toString()))
        }
    }

    // Removes the dots and inserts the '/' separator after the 12th character when missing
    private fun adjustFilter(filter: String): String{
        // Example: "1234.5678.9012.3456" becomes "1234567890123456" (16 chars), then
        // "123456789012/3456" (17 chars), which is the length reloadContainers checks for the
        // online search button; input of 12 chars or fewer only loses its dots.
        var value = filter.replace(".", "")
        if(value.length > 12 && !value.contains('/')) value = "${value.substring(0, 12)}/${value.substring(12, value.length)}"
        return value

    }

    private fun loadContractsForAdapter(adapter: ContratoAdapter) {
        disposable.add(Observable.create<Any> { emitter: ObservableEmitter<Any> ->
            try {
                // The load runs inside the Observable so it happens on the thread
                // fromIoToMainThread subscribes on; the subscriber ignores the emitted value and
                // only redraws.
                emitter.onNext(adapter.carregaContratos(null))

                emitter.onComplete()
            } catch (ex: Exception) {
                ex.printStackTrace()

                // Errors go to the Timber handler of the subscriber below rather than being
                // thrown.
                emitter.onError(ex)
            }
        }
                .fromIoToMainThread()
                .subscribe({
                    adapter.notifyDataSetChanged()
                    // With an empty filter, an empty result shows the empty-base container rather
                    // than the no-results one.
                    reloadContainers(adapter, "")
                }, { Timber.tag(javaClass.name).e(it) })
                .addToComposite(disposable))
    }

    /**
     * A non-empty filter requests only that contract; an empty one requests all contracts, ordered
     * by most recently updated first.
     */
    private fun loadContractsFromApi(adapter: ContratoAdapter, filter: String = ""){

        (if(filter.isNotEmpty()) contractApi.loadContractFromApi(filter)
        else contractApi.loadContractsFromApi(OrderValue.UPDATED_AT_DESC))
                .fromIoToMainThread()
                .doOnNext { lce ->
                    if(lce.hasContent()){
                        // The adapter data is refreshed in doOnNext, after the switch to the main
                        // thread that reads it. Emissions without content leave the list untouched.
                        if(filter.isNotEmpty()) adapter.filter(filter)
                        else adapter.carregaContratos(null)
                    }
                }
                .subscribe { lce ->

                    contractLoading.visible(lce.loading)

                    // ContractNotFoundException gets a snackbar with its message,
                    // ExceptionWithMessage shows its own message, and any other error is only
                    // logged.
                    lce.error?.let { ex ->
                        when(ex){
                            is ContractNotFoundException -> {
                                recycler.longSnackbar(ex.message.toString())
                            }
                            is ExceptionWithMessage -> ex.showErrorMessage(this)
                            else -> Timber.tag(javaClass.name).e(ex)
                        }
                    }

                    if(lce.hasContent()){
                        reloadContainers(adapter, filter)
                        adapter.notifyDataSetChanged()
                    }

                }.addToComposite(disposable)
    }

    /**
     * Example: no items with filter "123456789012/3456" shows the no-results and online search
     * containers; no items with "" shows the empty-base container, and the online one stays hidden
     * because the length is not 17. Any item hides all three.
     */
    private fun reloadContainers(adapter: ContratoAdapter, filter: String?){
        if(adapter.itemCount > 0){
            filtroSemResultadosContainer.visibility = View.GONE
            baseZeradaContainer.visibility = View.GONE
            BuscarOnlineContainer.visibility = View.GONE
        } else {
            if(filter.isNullOrEmpty()){
                baseZeradaContainer.visibility = View.VISIBLE
            } else {
                filtroSemResultadosContainer.visibility = View.VISIBLE
            }

            if(filter?.length == 17){
                BuscarOnlineContainer.visibility = View.VISIBLE
            } else {
                BuscarOnlineContainer.visibility = View.GONE
            }
        }
    }

    private fun setupRecyclerView(){
        // The local load starts before the adapter is attached; its subscriber notifies the
        // adapter once the data is in.
        loadContractsForAdapter(adapter)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        recycler.layoutManager = layoutManager
        recycler.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.contratos_activity)

        // Setup failures are logged so the screen still opens; the localization message is shown
        // either way and receives the same disposable.
        try{
            setupRecyclerView()
            bindViews()
            // Sets the container states for an empty filter before either load has finished.
            reloadContainers(adapter, "")
            // With no filter, this requests the full list from the server.
            loadContractsFromApi(adapter)
        } catch (e: Exception){
            Timber.tag(ContratosActivity::class.java.name).e(e)
        }
        ContratoUtil(this).showLocalizationMessage(disposable)
    }

    override fun onResume() {
        super.onResume()
        // Redraws the rows so that flags changed before leaving, such as read set on click, are
        // shown.
        adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        // clear() disposes the loads started in onCreate. A stopped screen keeps them, as they are
        // not restarted when it comes back.
        disposable.clear()
        super.onDestroy()
    }
}
