package com.sysaro.sistema.activities

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import com.sysaro.sistema.BuildApiService
import com.sysaro.sistema.BuildConfig
import com.sysaro.sistema.R
import com.sysaro.sistema.adapter.PaymentWithDepositAvailableAdapter
import com.sysaro.sistema.api.UrlUtil
import com.sysaro.sistema.api.handlers.PushHandler
import com.sysaro.sistema.api.handlers.EnableOneTimePasswordPushHandler
import com.sysaro.sistema.converters.ContractUpdater
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.core.NextActivity
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.core.extensions.hide
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.core.objects.Listener
import com.sysaro.sistema.core.util.DateUtils
import com.sysaro.sistema.core.util.EmptyLogger
import com.sysaro.sistema.database.database.ContractDatabase
import com.sysaro.sistema.database.database.LogDataDatabase
import com.sysaro.sistema.database.database.NotificationDatabase
import com.sysaro.sistema.database.database.PaymentDatabase
import com.sysaro.sistema.database.database.TransactionDatabase
import com.sysaro.sistema.legacy.IntegradoresActivity
import com.sysaro.sistema.services.CampanhaSyncService
import com.sysaro.sistema.services.LocationService
import com.sysaro.sistema.services.UpdateCredenciadosGeofencingService
import com.sysaro.sistema.ui.campanha.CampanhaView
import com.sysaro.sistema.ui.common.UnreadButton
import com.sysaro.sistema.ui.eseguro.ESeguroActive
import com.sysaro.sistema.ui.token.ClassicToken
import com.sysaro.sistema.ui.token.OneTimeToken
import com.sysaro.sistema.util.ActivityStarterUtil
import com.sysaro.sistema.util.ContratoUtil
import com.sysaro.sistema.util.EventsHelperImpl
import com.sysaro.sistema.util.LocationClient
import com.sysaro.sistema.util.NotificationUtil
import com.sysaro.sistema.util.isDev
import com.sysaro.sistema.util.locationServiceEnabled
import com.sysaro.sistema.util.logData
import com.google.android.material.navigation.NavigationView
import com.kingfisher.easyviewindicator.RecyclerViewIndicator
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import timber.log.Timber

class DashboardActivity : BaseActionBarActivity(), NavigationView.OnNavigationItemSelectedListener {

    private val logDatabase: LogDataDatabase by lazy { LogDataDatabase(this) }

    private lateinit var nextActivityListener: Listener<NextActivity>
    private var cpf: String? = null
    private var seed: String? = null

    private val locationClient: LocationClient by lazy { LocationClient(this) }
    private val urlUtil: UrlUtil by lazy {
        UrlUtil(BuildConfig.API_URL)
    }
    private val notificationDatabase: NotificationDatabase by lazy { NotificationDatabase(this) }
    private val contractDatabase = ContractDatabase(this)
    private val transactionDatabase = TransactionDatabase(this)
    private val contractUpdater: ContractUpdater by lazy {
        ContractUpdater(
            contractDatabase,
            PaymentDatabase(this),
            TransactionDatabase(this)
        )
    }
    private val disposable = CompositeDisposable()

    private val msgButton: UnreadButton by lazy { findViewById<View>(R.id.msgButton) as UnreadButton }
    private val ciotsButton: UnreadButton by lazy { findViewById<View>(R.id.ciotsButton) as UnreadButton }
    private val operationsResultButton: UnreadButton by lazy { findViewById<View>(R.id.operationsResultButton) as UnreadButton }
    private val eseguroButton: UnreadButton by lazy { findViewById<View>(R.id.eseguroButton) as UnreadButton }

    private val paymentWithDepositAvailableAdapter: PaymentWithDepositAvailableAdapter by lazy {
        PaymentWithDepositAvailableAdapter(this)
    }

    @SuppressLint("SetTextI18n")
    private fun reloadBotaoContrato() {
        contractDatabase.unreadCount()
            .fromIoToMainThread()
            .subscribe(Consumer { lce: LCE<Long> ->
                if (lce.hasContent() && lce.content!! > 0)
                    ciotsButton.setUnreadCount(lce.content!!)
                else
                    ciotsButton.setUnreadCount(0)
            })
            .addToComposite(disposable)
    }

    @SuppressLint("SetTextI18n")
    private fun reloadBotaoExtrato() {
        transactionDatabase.unreadCount()
            .fromIoToMainThread()
            .subscribe(Consumer { lce: LCE<Long> ->
                if (lce.hasContent() && lce.content!! > 0)
                    operationsResultButton.setUnreadCount(lce.content!!)
                else
                    operationsResultButton.setUnreadCount(0)
            })
            .addToComposite(disposable)
    }

    @SuppressLint("SetTextI18n")
    private fun reloadBotaoMensagens() {
        try {
            val minDate = DateUtils.addMonths(-2)
            val unseenGreaterThanCount = notificationDatabase.unseenGreaterThanCount(minDate)
            msgButton.setUnreadCount(unseenGreaterThanCount)
        } catch (ignore: Exception) {
            msgButton.setUnreadCount(0)
        }
    }

    private fun setUpActivity(nextActivity: NextActivity?) {
        if (nextActivity == null) return
        if (nextActivity.name == NextActivity.TOKEN) {
            if (!userPreferences().isOneTimePasswordEnabled(cpf!!)) {
                ActivityStarterUtil.token(
                    this,
                    userPreferences().isOneTimePasswordEnabled(cpf!!)
                )
            }
        }
        if (nextActivity.name == NextActivity.CONTRATO) {
            ActivityStarterUtil.contrato(this, Integer.parseInt(nextActivity.params))
        }
        if (nextActivity.name == NextActivity.ESEGURO) {
            ActivityStarterUtil.eseguro(this)
        }
        if (nextActivity.name == NextActivity.INTEGRADORES) {
            startActivity(Intent(this, IntegradoresActivity::class.java))
        }
    }

    private fun setupNav() {
        val toggle = ActionBarDrawerToggle(
            this,
            this.findViewById<DrawerLayout>(R.id.drawer),
            this.findViewById<Toolbar>(R.id.toolbar),
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )

        val navigationView = this.findViewById<NavigationView>(R.id.navigationView)!!
        navigationView.setNavigationItemSelectedListener(this)
        this.findViewById<DrawerLayout>(R.id.drawer)!!.addDrawerListener(toggle)
        toggle.syncState()
    }

    @SuppressLint("SetTextI18n")
    private fun updateLatLong() {
        if (!isDev()) {
            findViewById<TextView>(R.id.latitude).hide()
            findViewById<TextView>(R.id.longitude).hide()
        } else {
            locationClient.requestLocation {
                findViewById<TextView>(R.id.latitude).visible()
                findViewById<TextView>(R.id.longitude).visible()
                findViewById<TextView>(R.id.latitude).text = "${getString(R.string.latitude)}: " +
                        (it?.latitude ?: 0)
                findViewById<TextView>(R.id.longitude).text = "${getString(R.string.longitude)}: " +
                        (it?.longitude ?: 0)
            }
        }
    }

    private fun updatePaymentWithDepositAvailable() {
        Observable.create<Any> { emitter ->
            try {
                emitter.onNext(paymentWithDepositAvailableAdapter.loadData())
                emitter.onComplete()
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onError(e)
            }
        }.fromIoToMainThread()
            .subscribe(Consumer {
                paymentWithDepositAvailableAdapter.notifyDataSetChanged()
                findViewById<RecyclerViewIndicator>(R.id.payment_with_deposit_available_rv_indicator).forceUpdateItemCount()
                findViewById<LinearLayout>(R.id.payment_with_deposit_available)
                    .visible(paymentWithDepositAvailableAdapter.itemCount > 0)
            }, Consumer { Timber.tag(javaClass.name).e(it) }).addToComposite(disposable)
    }

    private fun verifyOneTimePassword() {
        if (cpf != null)
            EnableOneTimePasswordPushHandler.verifyOneTimePassword(
                cpf!!,
                urlUtil,
                this,
                userPreferences(),
                NotificationUtil(),
                global(),
                contractUpdater,
                BuildApiService(myApplication.server.apiService()),
                EventsHelperImpl(this),
                if (logData())
                    logDatabase
                else
                    EmptyLogger()
            )
    }

    private fun enableClassicToken() {
        findViewById<ClassicToken>(R.id.classicToken).visibility = View.VISIBLE
        findViewById<OneTimeToken>(R.id.oneTimeToken).visibility = View.GONE
    }

    private fun initPaymentWithDepositAvailable() {
        val paymentWithDepositAvailableLL = findViewById<LinearLayout>(R.id.payment_with_deposit_available)
        val paymentWithDepositAvailableRV = findViewById<RecyclerView>(R.id.payment_with_deposit_available_rv)
        val paymentWithDepositAvailableRV_indicator = findViewById<RecyclerViewIndicator>(
            R.id.payment_with_deposit_available_rv_indicator)


        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        paymentWithDepositAvailableRV.layoutManager = layoutManager
        paymentWithDepositAvailableRV.adapter = paymentWithDepositAvailableAdapter

        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(paymentWithDepositAvailableRV)

        paymentWithDepositAvailableRV_indicator.setRecyclerView(paymentWithDepositAvailableRV)

        updatePaymentWithDepositAvailable()
    }

    private val notificationBroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                reloadBotaoMensagens()
                NotificationUtil.dismiss(applicationContext)
            } catch ( e: Exception) {
                Timber.tag(javaClass.name).e("notificationBroadcast %s", e.message)
            }
        }
    }

    private fun processOneTimePasswordEnabled() {
        if(seed != null)
            if (!seed!!.isBlank()) {
                findViewById<ClassicToken>(R.id.classicToken).visibility = View.GONE
                findViewById<OneTimeToken>(R.id.oneTimeToken).visibility = View.VISIBLE
                findViewById<OneTimeToken>(R.id.oneTimeToken)
                    .showToken(
                        seed!!,
                        global(),
                        userPreferences(),
                        cpf!!
                    )
            } else
                enableClassicToken()
    }

    private val oneTimePasswordBroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Timber.tag("oneTimePasswordBroadcas").d("onReceive")
            try {
                processOneTimePasswordEnabled()
            } catch ( e: Exception) {
                Timber.tag("oneTimePasswordBroadcas").e(e)
            }
        }
    }

    private val newCampaignBroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                findViewById<CampanhaView>(R.id.campanhaView).loadCampanhaPendente()
            } catch ( e: Exception) {
                Timber.tag(javaClass.name).e("newCampaignBroadcast %s", e.message)
            }
        }
    }

    private val contractsUpdateBroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                updatePaymentWithDepositAvailable()
                findViewById<ESeguroActive>(R.id.dashboard_act_eseguro_active).updateMessage()
            } catch ( e: Exception) {
                Timber.tag(javaClass.name).e("contractsUpdateBroadcast %s", e.message)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dashboard_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        setupNav()

        nextActivityListener = object: Listener<NextActivity> {
            override fun OnChange(item: NextActivity?) {
                setUpActivity(item)
            }
        }

        val global = global()

        cpf = userPreferences().getDefaultCPF()

        if (cpf != null)
            seed = userPreferences().getOneTimePassword(cpf!!)

        operationsResultButton.setOnClickListener {
            ActivityStarterUtil.operationsResult(this)
        }

        msgButton.setOnClickListener {
            ActivityStarterUtil.mensagens(this)
        }

        ciotsButton.setOnClickListener {
            ActivityStarterUtil.contratos(this)
        }

        findViewById<View>(R.id.mapaButton).setOnClickListener {
            ActivityStarterUtil.credenciadosAoRedor(this)
        }

        eseguroButton.setOnClickListener {
            ActivityStarterUtil.eseguro(this)
        }

        findViewById<View>(R.id.rankingButton).setOnClickListener {
            ActivityStarterUtil.ranking(this)
        }

        findViewById<View>(R.id.logDataButton).setOnClickListener {
            ActivityStarterUtil.logData(this)
        }

        findViewById<View>(R.id.logDataButton).visible(isDev() && logData())

        findViewById<View>(R.id.localizationMapButton).setOnClickListener {
            ActivityStarterUtil.localizationActivity(this)
        }

        findViewById<View>(R.id.localizationMapButton).visible(isDev() && locationServiceEnabled())

        if (cpf != null) {
            val token = userPreferences().getToken(cpf!!)
            if (token != null)
                findViewById<ClassicToken>(R.id.classicToken).showToken(token)

        }

        setUpActivity(global.getNextActivity(cpf as String))

        verifyOneTimePassword()
        updateLatLong()
        initPaymentWithDepositAvailable()

        LocationService.scheduleJob(this)
        CampanhaSyncService.scheduleJob(this, false)
        UpdateCredenciadosGeofencingService.scheduleJob(this)

        ContratoUtil(this).showLocalizationMessage(disposable)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_request_proof_of_incomes -> {
                ActivityStarterUtil.requestProofOfIncomesActivity(this)
                return true
            }
            R.id.menu_sair -> {
                finish()
            }
            R.id.menu_settings -> {
                ActivityStarterUtil.settingsActivity(this)
                return true
            }
            R.id.menu_token -> {
                if (cpf != null)
                    ActivityStarterUtil.token(this, userPreferences().isOneTimePasswordEnabled(cpf!!))
                return true
            }
            R.id.menu_transactions -> {
                ActivityStarterUtil.transacoes(this)
                return true
            }
        }
        return false
    }

    override fun onPause() {
        unregisterReceiver(notificationBroadcastReceiver)
        unregisterReceiver(oneTimePasswordBroadcastReceiver)
        unregisterReceiver(newCampaignBroadcastReceiver)
        unregisterReceiver(contractsUpdateBroadcastReceiver)
        global().unregisterOnNextActivityChangeListener(nextActivityListener)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        reloadBotaoMensagens()
        reloadBotaoContrato()
        reloadBotaoExtrato()
        if (userPreferences().isOneTimePasswordEnabled(cpf!!)) {
            processOneTimePasswordEnabled()
        } else
            enableClassicToken()
        updatePaymentWithDepositAvailable()

        registerReceiver(
            notificationBroadcastReceiver,
            IntentFilter(PushHandler.NOTIFICATION_BROADCAST)
        )
        registerReceiver(
            oneTimePasswordBroadcastReceiver,
            IntentFilter(PushHandler.ONE_TIME_PASSWORD_ENABLED)
        )
        registerReceiver(
            newCampaignBroadcastReceiver,
            IntentFilter(PushHandler.NEW_CAMPAIGN_BROADCAST)
        )
        registerReceiver(
            contractsUpdateBroadcastReceiver,
            IntentFilter(PushHandler.CONTRACTS_UPDATE_BROADCAST))

        global().registerOnNextActivityChangeListener(nextActivityListener)
    }

    override fun onStop() {
        // Only now: the screen opened for the pending entry has read it by then.
        global().clearNextActivity(cpf as String)
        super.onStop()
    }
}
