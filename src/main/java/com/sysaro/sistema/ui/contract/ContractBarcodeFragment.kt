package com.sysaro.sistema.ui.contract

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sysaro.sistema.R
import com.sysaro.sistema.database.model.Contrato
import com.sysaro.sistema.util.BarcodeLoader
import io.reactivex.disposables.CompositeDisposable

class ContractBarcodeFragment : ContractFragment() {

    companion object {
        /**
         * The contract travels as a Parcelable under ARG_CONTRACT, so it is restored with the
         * arguments when the fragment is recreated.
         */
        fun newInstance(contract: Contrato): ContractBarcodeFragment {
            val fragment = ContractBarcodeFragment()
            val args = Bundle()
            args.putParcelable(ARG_CONTRACT, contract)
            fragment.arguments = args
            return fragment
        }
    }

    private val disposable: CompositeDisposable = CompositeDisposable()
    private lateinit var barcodeLoader: BarcodeLoader
    private lateinit var rootView: View

    override val fragmentScreenViewName: String
        get() = "Contrato | Código de barras"

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_contract_barcode, container, false)

        // Throws if the arguments hold no contract, so build this fragment through newInstance.
        val contract: Contrato = arguments?.getParcelable<Contrato>(ARG_CONTRACT) as Contrato
        // Barcode loads share the fragment's disposable, which is released in onDestroy.
        barcodeLoader = BarcodeLoader(context!!, disposable)

        updateContract(contract)

        return rootView.findViewById<LinearLayout>(R.id.codigoBarrasView)
    }


    override fun onDestroy() {
        disposable.dispose()
        super.onDestroy()
    }


    /**
     * Does nothing before onCreateView, as the pager creates this page only when it nears it;
     * draws only for payment-method contracts with a non-null code.
     */
    override fun updateContract(contract: Contrato) {
        if (!this::rootView.isInitialized) return
        if (contract.isMeioPagto) {
            contract.codigoBarras?.let {
                val imageView = rootView.findViewById<ImageView>(R.id.codigoBarrasImage)
                val textView = rootView.findViewById<TextView>(R.id.codigoBarrasText)
                barcodeLoader.generateBarCode(it, imageView, textView)
            }
        }
    }
}
