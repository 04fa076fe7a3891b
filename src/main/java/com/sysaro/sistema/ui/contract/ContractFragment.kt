package com.sysaro.sistema.ui.contract

import androidx.fragment.app.Fragment
import com.sysaro.sistema.database.model.Contrato
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Bundle key under which contract fragments store their Contrato argument.
 */
const val ARG_CONTRACT = "contract"

abstract class ContractFragment : Fragment() {
    abstract val fragmentScreenViewName: String
    abstract fun updateContract(contract: Contrato)

    private val firebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(activity!!)
    }

    /**
     * Logs the screen name to Firebase Analytics on each resume, only while attached.
     */
    override fun onResume() {
        super.onResume()
        activity?.let { firebaseAnalytics.setCurrentScreen(it, fragmentScreenViewName, null) }
    }
}
