package com.sysaro.sistema.core.datasource

import com.sysaro.sistema.core.data.Payment

interface PaymentDataSource {
    /**
     * Returns null on no match.
     */
    fun queryForId(externalId: Int): Payment?
    fun loadPayments(ciotId: Int?): List<Payment>
}
