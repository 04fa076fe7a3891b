/*
 * Holds the LiveData a payment screen observes and fills it from a database query through
 * PaymentApi. loadPayment posts each emission on the main thread, and repeated calls add further
 * subscriptions that all write to the same data.
 */
package com.sysaro.sistema.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.sysaro.sistema.api.PaymentApi
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.core.data.Payment
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.database.database.ContractDatabase
import com.sysaro.sistema.database.database.PaymentDatabase
import com.sysaro.sistema.database.model.Contrato

import io.reactivex.disposables.CompositeDisposable

/**
 * Loads a payment and its contract from the local database for PaymentActivity. Every LCE the
 * load emits (loading, then content or error) is posted to data.
 */
class PaymentActivityVM(application: Application) : AndroidViewModel(application) {

    /**
     * Lazy, so the two database objects are made only on the first load.
     */
    private val paymentApi: PaymentApi by lazy {
        PaymentApi(ContractDatabase(application), PaymentDatabase(application))
    }

    private val disposable = CompositeDisposable()

    val data = MutableLiveData<LCE<Pair<Payment?, Contrato?>>>()

    fun loadPayment(id: Int) {
        paymentApi.loadPaymentWithContractFromDatabase(id)
                .fromIoToMainThread()
                .subscribe { data.value = it }
                .addToComposite(disposable)
    }

    /**
     * Disposing before super stops pending emissions from writing to data after the view model is
     * cleared.
     */
    override fun onCleared() {
        disposable.dispose()
        super.onCleared()
    }
}
