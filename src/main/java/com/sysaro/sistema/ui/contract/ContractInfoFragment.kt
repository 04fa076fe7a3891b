/*
 * Shows one contract's details as a page of the contract screen and lets the driver register a
 * check-in for it. The contract comes in through the fragment arguments set by newInstance, and
 * onCreateView draws it via updateContract, which later calls reuse to redraw and to rewrite the
 * arguments. Stored Digitalizacao records for the contract are loaded from ScanningDatabase on
 * creation, on resume and after each upload; any record marks the contract as unloaded, showing
 * the record's date and hiding the check-in button. The button also needs a location from
 * onLocationReceived, and pressing it either opens the photos tab or saves and uploads a
 * location-only record. Every Rx subscription joins one CompositeDisposable that onDestroy
 * disposes.
 */
package com.sysaro.sistema.ui.contract

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.preference.PreferenceManager

import com.sysaro.sistema.BuildConfig
import com.sysaro.sistema.R
import com.sysaro.sistema.activities.BaseActionBarActivity
import com.sysaro.sistema.activities.ContratoActivity
import com.sysaro.sistema.activities.LocationAware
import com.sysaro.sistema.api.UrlUtil
import com.sysaro.sistema.api.tasks.EnviaFotoTaskWithProgress
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.core.extensions.hide
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.core.objects.CallbackListener
import com.sysaro.sistema.core.util.Formatters
import com.sysaro.sistema.database.database.ContractDatabase
import com.sysaro.sistema.database.database.ScanningDatabase
import com.sysaro.sistema.database.model.Contrato
import com.sysaro.sistema.database.model.Digitalizacao
import com.sysaro.sistema.util.ActivityStarterUtil
import com.sysaro.sistema.util.BarcodeLoader
import com.sysaro.sistema.util.contractsLocalization

import io.reactivex.disposables.CompositeDisposable

import java.util.Date

import org.json.JSONException

import timber.log.Timber

const val REQUEST_IMAGE_CAPTURE = 1

const val REQUEST_PERMISSION = 2

class ContractInfoFragment : ContractFragment(), LocationAware {

    /**
     * Created on first use from context, so that first use must come while attached;
     * updateContract reads it to decide whether the per-contract location switch is shown.
     */
    private val sharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * Null until onLocationReceived runs; uploadDigitalizacao reads it with !!, relying on
     * canUnload keeping the button hidden until it is set.
     */
    private var userLocation: Location? = null

    private val urlUtil: UrlUtil by lazy { UrlUtil(BuildConfig.API_URL) }
    /**
     * Both databases use context!! on first use, so they throw if first touched while detached.
     */
    private val scanningDatabase: ScanningDatabase by lazy { ScanningDatabase(context!!) }
    private val contractDatabase: ContractDatabase by lazy { ContractDatabase(context!!) }

    /**
     * Set from the arguments in onCreateView. updateContract draws from its own parameter and does
     * not reassign this field, which updateContractPermission and the upload path read.
     */
    lateinit var contract: Contrato
    private lateinit var barcodeLoader: BarcodeLoader

    /**
     * Keeps the whole inflated layout, which all lookups use, while onCreateView hands the
     * framework only its informacoesView child.
     */
    private var rootView: View? = null
    private val disposable = CompositeDisposable()
    /**
     * True once at least one stored record exists for the contract. It is written in doOnNext,
     * ahead of the thread switch, so each main-thread subscriber sees the value from its own
     * emission.
     */
    private var unloaded: Boolean = false

    /**
     * The check-in button is shown only when a location is known and nothing has been registered
     * yet, whatever the contract's digitalizavel: uploadDigitalizacao takes each kind its own way.
     * Each of these inputs changes at a different time, so visibility is recomputed where each
     * one changes.
     */
    private fun canUnload(): Boolean {
        return userLocation != null && !unloaded
    }

    /**
     * Picks one of two fixed labels by hasESeguro alone.
     */
    private fun getESeguroState(contrato: Contrato): String {
        return if (contrato.hasESeguro) "Contrato coberto pelo e-Seguro" else "Contrato não coberto pelo e-Seguro"
    }

    override val fragmentScreenViewName: String get() {
        return "Contrato | Info"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_contract_info, container, false)
        // Throws if the fragment was built without ARG_CONTRACT, so create it through newInstance.
        contract = arguments?.getParcelable<Contrato>(ARG_CONTRACT)!!
        barcodeLoader = BarcodeLoader(context!!, disposable)

        // rootView is already set here, so updateContract's null check passes and the page is
        // drawn before it is returned.
        updateContract(contract)

        loadDigitalizacoes()

        // The map button only acts for meioPagto contracts; otherwise any earlier listener is
        // removed.
        if (contract.isMeioPagto) {
            rootView!!.findViewById<Button>(R.id.mapaButton).setOnClickListener {
                ActivityStarterUtil.credenciadosAoRedor(activity)
            }
        } else {
            rootView!!.findViewById<Button>(R.id.mapaButton).setOnClickListener(null)
        }

        // A location may have arrived before the view existed, when onLocationReceived found
        // rootView null and only stored it, so visibility is computed again here.
        rootView!!.findViewById<Button>(R.id.unloadCheckinButton).visible(canUnload())
        rootView!!.findViewById<Button>(R.id.unloadCheckinButton).setOnClickListener {
            uploadDigitalizacao()
        }

        return rootView!!.findViewById<LinearLayout>(R.id.informacoesView)
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the page comes back to the front, on top of the load already done in
        // onCreateView.
        loadDigitalizacoes()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending loads and saves so their results are not applied to a destroyed
        // fragment.
        disposable.dispose()
    }

    private fun loadDigitalizacoes() {
        // Example: null or empty content gives unloaded false, and one record gives true. A false
        // result changes no view, so the button stays as canUnload last set it.
        scanningDatabase.loadScanningsFromContract(contract.id)
            .doOnNext { unloaded = it.content?.isEmpty() == false }
            .fromIoToMainThread()
            .subscribe {
                // Errors are only logged; the unloaded handling below still runs on the same item.
                it.error?.let { error ->
                    Timber.tag(javaClass.name).e(error)
                }

                if (unloaded) {
                    rootView?.findViewById<LinearLayout>(R.id.unloadedWhenContainer)?.visible()
                    rootView?.findViewById<Button>(R.id.unloadCheckinButton)?.hide()

                    // Shows the day of the first record's dataRegistro, which Date reads as epoch
                    // milliseconds.
                    if (it.hasContent()) {
                        rootView?.findViewById<TextView>(R.id.unloadedWhen)?.let { textView ->
                            textView.text =
                                Formatters.SimpleDateFormatterDia.format(Date(it.content!!.first().dataRegistro))
                        }
                    }
                }
            }.addToComposite(disposable)
    }

    /**
     * Uploads one stored record with a progress task. On a Result of 0 it marks the record
     * uploaded, then refreshes this page and the contract.
     */
    private fun sendFile(digitalizacao: Digitalizacao) {
        val sender = EnviaFotoTaskWithProgress(
            urlUtil, (activity as BaseActionBarActivity).userPreferences().regId, activity!!,
            "Enviando Registro",
            contract.externalId, digitalizacao,
            object : CallbackListener<EnviaFotoTaskWithProgress> {
                override fun OnCallback(task: EnviaFotoTaskWithProgress) {
                    try {
                        // The elvis binds before !=, so a null response counts as -1. Any Result
                        // other than 0, or a missing Result key that throws JSONException, stops
                        // here and leaves the record stored but not marked uploaded.
                        if (task.response?.getInt("Result") ?: -1 != 0) return
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        return
                    }

                    try {
                        // A failure while saving the uploaded state is logged only; the reload
                        // below still runs.
                        digitalizacao.uploaded()
                        scanningDatabase.update(digitalizacao)
                    } catch (e: Exception) {
                        Timber.tag(this@ContractInfoFragment.javaClass.name).e(e)
                    }

                    // The driver may have left the screen while the record was sent; then there
                    // is no activity to reload the contract.
                    try {
                        // The reload finds the new record, so unloaded becomes true and the
                        // check-in button is hidden.
                        loadDigitalizacoes()
                        (activity as? ContratoActivity)?.loadContractFromApi()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
        sender.execute()
    }

    /**
     * Writes the switch state onto the contract field and persists it off the main thread. The
     * result is ignored, and the subscription is tied to disposable.
     */
    internal fun updateContractPermission(checked: Boolean) {
        contract.temPermissaoParaLocalizacao = checked
        contractDatabase.updateAsync(contract)
            .fromIoToMainThread()
            .subscribe { }
            .addToComposite(disposable)
    }

    override fun updateContract(contract: Contrato) {
        // onCreateView draws the page again from the arguments when the pager brings it back.
        arguments?.putParcelable(ARG_CONTRACT, contract)
        // resources is read below, and reading it while detached throws, so updates that arrive
        // without an activity are not drawn.
        if (activity == null) return

        if (rootView != null) {
            rootView!!.findViewById<TextView>(R.id.frag_contract_info_type).text = contract.tipoFormatado
            rootView!!.findViewById<TextView>(R.id.frag_contract_info_init_date).text = contract.dataInicioViagemFormatada

            (if (contract.isCancelado) {
                R.color.canceladoRow

            } else if (contract.isMeioPagto) {
                R.color.meioPagtoRow
            } else {
                R.color.defaultWindowBackground
            }).let {
                // The same colour goes on both the content and income views so they match.
                rootView!!.findViewById<RelativeLayout>(R.id.frag_contract_info_content)
                    .setBackgroundColor(ResourcesCompat.getColor(resources, it, null))

                rootView!!.findViewById<RelativeLayout>(R.id.frag_contract_info_income_view)
                    .setBackgroundColor(ResourcesCompat.getColor(resources, it, null))
            }

            // A cancelled contract shows its cancellation view in place of the income view.
            rootView!!.findViewById<RelativeLayout>(R.id.frag_contract_info_income_view)
                .visible(!contract.isCancelado)
            rootView!!.findViewById<LinearLayout>(R.id.frag_contract_info_canceled_view)
                .visible(contract.isCancelado)
            rootView!!.findViewById<RelativeLayout>(R.id.frag_contract_info_driver_view)
                .visible(!contract.isMotoristaContratado)
            rootView!!.findViewById<LinearLayout>(R.id.frag_contract_info_destination_view)
                .visible(contract.isPadrao)

            rootView!!.findViewById<ImageView>(R.id.frag_contract_info_open_in_cellphone)
                .visible(contract.isMeioPagto)
            rootView!!.findViewById<TextView>(R.id.frag_contract_info_income)
                .visible(contract.isMeioPagto)

            rootView!!.findViewById<TextView>(R.id.frag_contract_info_code).text = contract.codigoLeitura
            rootView!!.findViewById<TextView>(R.id.frag_contract_info_income_value).text =
                contract.saldoFormatado
            rootView!!.findViewById<TextView>(R.id.frag_contract_info_canceled_date).text =
                contract.cancelamentoDataFormatada
            rootView!!.findViewById<TextView>(R.id.frag_contract_info_canceled_reason).text =
                contract.cancelamentoMotivo
            rootView!!.findViewById<TextView>(R.id.frag_contract_info_value).text = contract.valorFormatado
            rootView!!.findViewById<TextView>(R.id.frag_contract_info_contractor).text =
                contract.contratanteNome
            rootView!!.findViewById<TextView>(R.id.frag_contract_info_hired).text = contract.contratadoNome
            rootView!!.findViewById<TextView>(R.id.frag_contract_info_driver_name).text =
                contract.motoristaNome
            rootView!!.findViewById<TextView>(R.id.frag_contract_info_destination_name).text =
                contract.destinatarioNome
            rootView!!.findViewById<TextView>(R.id.frag_contract_info_destination_phone).text =
                contract.destinatarioTelefoneFixo
            rootView!!.findViewById<TextView>(R.id.frag_contract_info_destination_phone)
                .visible(!contract.destinatarioTelefoneFixo.isNullOrEmpty())
            rootView!!.findViewById<TextView>(R.id.frag_contract_info_destination_cellphone).text =
                contract.destinatarioTelefoneCelular
            rootView!!.findViewById<TextView>(R.id.frag_contract_info_destination_cellphone)
                .visible(!contract.destinatarioTelefoneCelular.isNullOrEmpty())
            rootView!!.findViewById<TextView>(R.id.frag_contract_info_destination_address).text =
                contract.destinatarioEndereco1
            rootView!!.findViewById<TextView>(R.id.frag_contract_info_destination_address)
                .visible(contract.destinatarioEndereco1.isNotEmpty())
            rootView!!.findViewById<TextView>(R.id.frag_contract_info_destination_address2).text =
                contract.destinatarioEndereco2
            rootView!!.findViewById<TextView>(R.id.frag_contract_info_destination_address2)
                .visible(contract.destinatarioEndereco2.isNotEmpty())
            rootView!!.findViewById<TextView>(R.id.frag_contract_info_destination_origin).text =
                contract.municipioOrigem
            rootView!!.findViewById<TextView>(R.id.frag_contract_info_destination_end).text =
                contract.municipioDestino
            rootView!!.findViewById<LinearLayout>(R.id.frag_contract_info_notice)
                .visible(!contract.avisoTransportador.isNullOrEmpty())
            rootView!!.findViewById<TextView>(R.id.frag_contract_info_notice_message).text =
                contract.avisoTransportador
            rootView!!.findViewById<LinearLayout>(R.id.frag_contract_info_observations)
                .visible(!contract.observacoesAoTransportador.isNullOrEmpty())
            rootView!!.findViewById<TextView>(R.id.frag_contract_info_observations_message).text =
                contract.observacoesAoTransportador

            // Nearby stations appear only for meioPagto contracts that are not cancelled.
            rootView!!.findViewById<LinearLayout>(R.id.frag_contract_info_stations_here)
                .visible(contract.isMeioPagto && !contract.isCancelado)

            rootView!!.findViewById<Switch>(R.id.localization_permission).isChecked =
                contract.temPermissaoParaLocalizacao

            // Hidden when the app-wide contractsLocalization preference is on, so the per-contract
            // choice is offered only when that preference is off.
            rootView!!.findViewById<Switch>(R.id.localization_permission)
                .visible(!sharedPreferences.contractsLocalization())

            // The click fires after the switch toggles, so isChecked is already the new value.
            // Each redraw replaces this listener.
            rootView!!.findViewById<Switch>(R.id.localization_permission).setOnClickListener {
                updateContractPermission(rootView!!.findViewById<Switch>(R.id.localization_permission).isChecked)
            }

            rootView!!.findViewById<TextView>(R.id.eseguro_state).text = getESeguroState(contract)

            // The barcode is drawn only for meioPagto contracts with a non-null codigoBarras;
            // otherwise the image is left as it was.
            if (contract.isMeioPagto) {
                contract.codigoBarras?.let { code ->
                    barcodeLoader.generateBarCode(code, rootView!!.findViewById<ImageView>(R.id.frag_contract_info_barcode))
                }
            }
        }
    }

    /**
     * Called through LocationAware. It keeps the latest fix and recomputes the button's
     * visibility, doing nothing visible before the view exists.
     */
    override fun onLocationReceived(userLocation: Location) {
        this.userLocation = userLocation
        rootView?.findViewById<Button>(R.id.unloadCheckinButton)?.visible(canUnload())
    }

    private fun uploadDigitalizacao() {
        // A nonzero digitalizavel sends the driver to the photos tab. A zero value registers the
        // check-in here with coordinates only.
        if (contract.digitalizavel != 0) {
            (activity as ContratoActivity).showPhotosTab()
        } else {
            // Builds a record with no photo (null) and the current coordinates, and saves it
            // locally before sending, so it stays stored if the upload fails.
            val data = Digitalizacao(contract.id, null, userLocation!!.latitude, userLocation!!.longitude)
            scanningDatabase.create(data)
            sendFile(data)
        }
    }

    companion object {
        /**
         * Puts the contract into the arguments, which onCreateView requires and which survive the
         * fragment being recreated.
         */
        fun newInstance(contract: Contrato): ContractInfoFragment {
            val fragment = ContractInfoFragment()
            fragment.arguments = Bundle().also {
                it.putParcelable(ARG_CONTRACT, contract)
            }
            return fragment
        }
    }
}
