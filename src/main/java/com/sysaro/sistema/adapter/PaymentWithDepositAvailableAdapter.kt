/*
 * Lists, as RecyclerView rows, the contracts tied to payments that have a deposit available. Each
 * row shows the contract's code, type, start date, contractor and flags, plus a barcode for
 * payment-method contracts. loadData reads payments from PaymentDatabase, keeps one per ciotId and
 * caps them at maxItemCount. It pairs each payment with its contract from ContractDatabase, drops
 * cancelled contracts and stores the result in data. getItemCount and onBindViewHolder read only
 * data, so loadData has to run before rows are shown, and it does not notify the adapter itself.
 * Barcode images come from BarcodeLoader, which shares the adapter's CompositeDisposable.
 */
package com.sysaro.sistema.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sysaro.sistema.R
import com.sysaro.sistema.core.data.Payment
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.database.database.ContractDatabase
import com.sysaro.sistema.database.database.PaymentDatabase
import com.sysaro.sistema.database.model.Contrato
import com.sysaro.sistema.util.ActivityStarterUtil
import com.sysaro.sistema.util.BarcodeLoader

import io.reactivex.disposables.CompositeDisposable

class PaymentWithDepositAvailableAdapter(private val context: Context) :
        RecyclerView.Adapter<PaymentWithDepositAvailableAdapter.BindingHolder>() {

    /**
     * Zero until loadData has filled data.
     */
    override fun getItemCount(): Int = data.size

    /**
     * Views of one row, looked up once per holder so that binding only sets values.
     */
    data class ActiveContractItemBinding(
            val view: View,
            val code: TextView,
            val icon: View,
            val type: TextView,
            val date: TextView,
            val contractor: TextView,
            val eSeguro: TextView,
            val barcode: ImageView // codigoBarras
    )

    class BindingHolder(val v: View) : RecyclerView.ViewHolder(v) {
        /**
         * The lookups run once, when the holder is built; the fields are non-null, so an id
         * missing from the layout fails here rather than on bind.
         */
        var binding: ActiveContractItemBinding = v.run {
            ActiveContractItemBinding(v,
                    v.findViewById(R.id.contrato_item_code),
                    v.findViewById(R.id.contrato_item_icon),
                    v.findViewById(R.id.contrato_item_type),
                    v.findViewById(R.id.contrato_item_start_date),
                    v.findViewById(R.id.contrato_item_contratante),
                    v.findViewById(R.id.contrato_item_eseguro),
                    v.findViewById(R.id.contrato_item_barcode)
            )
        }
    }

    private val disposable = CompositeDisposable()
    private val contractDatabase: ContractDatabase by lazy { ContractDatabase(context) }
    private val database: PaymentDatabase by lazy { PaymentDatabase(context) }
    private var data: List<Pair<Contrato, Payment>> = mutableListOf()
    private val barcodeLoader = BarcodeLoader(context, disposable)
    /**
     * Applied before cancelled contracts are removed, so fewer than this many rows can remain.
     */
    private val maxItemCount = 10

    fun loadData(): List<Pair<Contrato, Payment>> {
        // HashSet.add returns false for an id already seen, so only the first payment per ciotId
        // passes; ids 5, 7, 5, 9 keep 5, 7, 9.
        val unique = HashSet<Int>() // ciotId
        val distinct = database.paymentsWithDepositAvailable().filter { unique.add(it.ciotId) }

        val listData =
                distinct.take(maxItemCount).map { payment ->
                    val contrato = contractDatabase.queryForId(payment.ciotId)!!
                    contrato to payment
                }

        data = listData
        // Cancelled contracts are removed after the cap: if 3 of 10 are cancelled, 7 rows show.
        data = data.filter { !it.first.isCancelado }

        return data
    }

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        val binding: ActiveContractItemBinding = holder.binding
        val contract: Contrato = data[position].first

        // Tapping a row opens the contract screen for this contract's id.
        holder.itemView.setOnClickListener { ActivityStarterUtil.contrato(context, contract.id) }
        binding.icon.visible(contract.isMeioPagto)
        binding.code.text = contract.codigoLeitura
        binding.type.text = contract.tipoFormatado
        binding.date.text = contract.dataInicioViagemFormatada
        binding.contractor.text = contract.contratanteNome
        binding.eSeguro.visible(contract.hasESeguro)

        binding.view.setOnClickListener { ActivityStarterUtil.contrato(context, contract.id) }
        // A barcode is generated only for contracts with isMeioPagto set and a non-null
        // codigoBarras; a recycled row first drops the barcode of the contract it showed before.
        binding.barcode.setImageDrawable(null)
        if (contract.isMeioPagto) {
            contract.codigoBarras?.let { codigoBarras ->
                barcodeLoader.generateBarCode(codigoBarras, binding.barcode)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
        val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_payment_with_deposit_available, parent, false)
        return BindingHolder(view)
    }
}
