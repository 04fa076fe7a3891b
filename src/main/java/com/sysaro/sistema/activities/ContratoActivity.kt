/*
 * Shows one locally stored contract as a pager of tabs, looked up by the "contratoId" intent
 * extra, and keeps those tabs up to date. The tabsArray list is the shared state: loadTabs fills
 * it, the pager adapter serves pages from it, and contract reloads, location fixes and permission
 * results are all pushed to every fragment in it. A refresh goes through ContractApi, whose
 * emissions switch the progress bar and, once a model arrives, cause the contract to be re-read
 * from the database. onCreate has to build the tabs before it attaches the adapter, because the
 * page count is the size of tabsArray.
 */
package com.sysaro.sistema.activities

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.sysaro.sistema.R
import com.sysaro.sistema.api.ContractApi
import com.sysaro.sistema.api.exceptions.UnconnectedErrorException
import com.sysaro.sistema.converters.ContractUpdater
import com.sysaro.sistema.core.NextActivity
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.database.database.ContractDatabase
import com.sysaro.sistema.database.database.PaymentDatabase
import com.sysaro.sistema.database.database.TransactionDatabase
import com.sysaro.sistema.database.model.Contrato
import com.sysaro.sistema.ui.contract.ContractBarcodeFragment
import com.sysaro.sistema.ui.contract.ContractFragment
import com.sysaro.sistema.ui.contract.ContractInfoFragment
import com.sysaro.sistema.ui.contract.ContractPhotoFragment
import com.sysaro.sistema.ui.contract.ContractResultsFragment
import com.sysaro.sistema.util.ActivityStarterUtil
import com.sysaro.sistema.util.ContratoUtil
import com.sysaro.sistema.util.LocationClient
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout

import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_contrato.*
import timber.log.Timber

/**
 * Tab positions in the layout's TabLayout, also used as pager positions; they assume info and
 * results occupy positions 0 and 1, as loadTabs adds them.
 */
const val TAB_PHOTOS: Int = 3
const val TAB_BARCODE: Int = 2

class ContratoActivity : BaseActionBarActivity() {

    private val locationClient: LocationClient by lazy {
        LocationClient(this)
    }

    private val contractDatabase: ContractDatabase by lazy {
        ContractDatabase(this)
    }

    private val contractUpdater: ContractUpdater by lazy {
        ContractUpdater(
            database = contractDatabase,
            paymentDatabase = PaymentDatabase(this),
            transactionDatabase = TransactionDatabase(this)
        )
    }

    private val contratoUtil: ContratoUtil by lazy {
        ContratoUtil(this)
    }

    /**
     * Set in onCreate before anything else reads it, and replaced by updateContract after each
     * successful API refresh.
     */
    private lateinit var contract: Contrato

    /**
     * Stays null until the location client first answers; while null, no tab receives a location.
     */
    private var userLocation: Location? = null

    /**
     * Fragments must be added in the same order as the layout's tabs, so each position in
     * tabsArray matches a tab position.
     */
    private fun loadTabs(contrato: Contrato) {
        tabsArray.add(ContractInfoFragment.newInstance(contrato))
        tabsArray.add(ContractResultsFragment.newInstance(contrato))
        if (contrato.isMeioPagto && !contrato.isCancelado) {
            tabsArray.add(ContractBarcodeFragment.newInstance(contrato))
            if (contrato.digitalizavel != 0) {
                tabsArray.add(ContractPhotoFragment.newInstance(contrato))
            } else {
                // Only the photo tab goes when the contract is not digitalizavel, which leaves
                // info, results and barcode.
                tabs.removeTabAt(TAB_PHOTOS)
            }
        } else {
            // Photos (3) is removed before barcode (2); in the other order, photos would move down
            // to index 2 and the second removal would fail or hit the wrong tab.
            tabs.removeTabAt(TAB_PHOTOS)
            tabs.removeTabAt(TAB_BARCODE)
        }
        // Passes a location that is already known to the new fragments; when none is known yet,
        // this does nothing.
        notifyTabsOfLocationUpdate()
    }

    private fun notifyTabsOfLocationUpdate() {
        // Only fragments that implement LocationAware receive the fix; the others are skipped.
        tabsArray.forEach {
            if (it is LocationAware) {
                this.userLocation?.let { location ->
                    it.onLocationReceived(location)
                }
            }
        }
    }

    /**
     * The adapter that provides a fragment for each of the sections.
     */
    private lateinit var sectionsPagerAdapter: SectionsPagerAdapter

    /**
     * Its indexes are pager positions, and instantiateItem can replace entries with fragments
     * restored by the manager.
     */
    private val tabsArray: ArrayList<ContractFragment> by lazy { arrayListOf<ContractFragment>() }

    private fun updateContract() {
        // Re-reads the row by id because the API refresh writes through contractUpdater into the
        // database; if the row is gone, the activity logs the error and closes.
        val contrato = contractDatabase.queryForId(contract.id) ?: let {
            Timber.tag(ContratoActivity::class.java.name)
                .e("Called ContractActivity with invalid contratoId: %s", contract.id)
            finish()
            return
        }
        contract = contrato
        title = "Contrato: ${contract.codigoLeitura}"

        // Every tab gets the fresh copy, so no page keeps showing the old object.
        tabsArray.forEach {
            it.updateContract(contract)
        }
    }

    private val disposable = CompositeDisposable()

    /**
     * The non-null assertion on codigo throws when the contract has no code. Each emission is
     * destructured as loading flag, model and error; the subscription lives in the composite
     * disposable.
     */
    fun loadContractFromApi() {
        val contractApi = ContractApi(this, contractUpdater, myApplication.server.apiService())
        contractApi
            .loadContractFromApi(contract.codigo!!)
            .fromIoToMainThread()
            .subscribe { (isLoading, model, throwable) ->
                findViewById<ProgressBar>(R.id.contractLoading).apply {
                    // The spinner follows the loading flag of each emission, so it hides again on
                    // success and on error.
                    visibility = if (isLoading) View.VISIBLE else View.GONE
                }
                when {
                    // Errors are checked before the model, so an emission that carries both is
                    // handled as a failure.
                    throwable != null -> {
                        Timber.tag(javaClass.name).e(throwable)
                        when (throwable) {
                            is UnconnectedErrorException -> throwable.showErrorMessage(this)
                            else -> Snackbar
                                .make(
                                    container,
                                    R.string.error_refreshing_contract,
                                    Snackbar.LENGTH_SHORT
                                )
                                .show()
                        }
                    }
                    // A model means the updater has stored the result; the screen reloads from the
                    // database instead of using this object directly.
                    model != null -> {
                        updateContract()

                        Snackbar.make(
                            container,
                            R.string.contract_updated_successfull,
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                }
            }.addToComposite(disposable)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The contract is refetched only when the deposit request ends with RESULT_OK.
            ActivityStarterUtil.REQUEST_CODE_DEPOSIT_ACTIVITY -> {
                if (resultCode == RESULT_OK) {
                    loadContractFromApi()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_contrato)

        // Clear nextActivity.
        global().clearNextActivity(
            cpf = userPreferences().defaultCPF,
            activityName = NextActivity.CONTRATO
        )

        // -1 is the default when an extra is missing; a missing contract id closes the activity,
        // while a missing tab index just keeps the first tab.
        val contratoId = intent.getIntExtra("contratoId", -1)
        val tabIndex = intent.getIntExtra("tabIndex", -1)

        if (contratoId == -1) {
            Timber.tag(ContratoActivity::class.java.name)
                .e("Called ContractActivity without contratoId")
            finish()
            return
        }
        contract = contractDatabase.queryForId(contratoId) ?: let {
            Timber.tag(ContratoActivity::class.java.name)
                .e("Called ContractActivity with invalid contratoId: %s", contratoId)
            finish()
            return
        }

        // Must run before the adapter is created, since getCount and getItem read tabsArray.
        loadTabs(contract)

        toolbar.title = "CIOT ${contract.codigoLeitura}"
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Create the adapter that will return a fragment for each of the
        // sections of the activity.
        sectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)

        // Pager and tab listeners are registered both ways, so a swipe moves the tab indicator and
        // a tab tap moves the pager.
        with(container) {
            // Set up the ViewPager with the sections adapter.
            adapter = sectionsPagerAdapter
            addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabs))
        }
        tabs.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(container))

        if (tabIndex != -1) {
            tabs.selectTab(
                tabs.getTabAt(tabIndex)
            )
        }

        if (contract.shouldShowLocalizationPermissionMessage()) {
            contratoUtil.showMessage(contract, this.disposable)
        }

        // Sets the read flag in memory right away and saves it asynchronously; the empty
        // subscriber ignores the outcome.
        if (!contract.read) {
            // Set contract as read
            contract.read = true
            contractDatabase.updateAsync(contract).fromIoToMainThread().subscribe { }
                .addToComposite(disposable)
        }

        // A contratadoId of "unset" makes the activity fetch the contract from the API as soon as
        // it opens.
        if (contract.contratadoId == "unset") {
            loadContractFromApi()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.refresh_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The refresh action returns true here; any other item goes to the superclass.
            R.id.action_refresh -> loadContractFromApi()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Every tab receives every permission result, and each fragment must check the request
        // code for itself.
        for (it in tabsArray) {
            it.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        super.onResume()

        // A new location is requested on every resume, and each answer replaces the stored
        // location and is pushed to the location-aware tabs.
        locationClient.requestLocation {
            this.userLocation = it
            notifyTabsOfLocationUpdate()
        }
    }

    fun showPhotosTab() {
        // Position 3 holds the photo tab only when loadTabs kept it for this contract.
        container.currentItem = TAB_PHOTOS
    }

    /**
     * A [FragmentPagerAdapter] that returns a fragment
     * corresponding to one of the sections/tabs/pages.
     */
    inner class SectionsPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Serves the fragments that loadTabs built, so the pager never creates fragments of its
         * own.
         */
        override fun getItem(position: Int): ContractFragment = tabsArray[position]

        /**
         * After recreation the pager shows the fragments the manager restored instead of asking
         * getItem, so those take their place in tabsArray and updates still reach the pages shown.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            super.instantiateItem(container, position).also { tabsArray[position] = it as ContractFragment }

        override fun getCount(): Int = tabsArray.size
    }
}
