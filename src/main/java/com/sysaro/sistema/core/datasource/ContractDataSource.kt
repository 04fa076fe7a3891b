package com.sysaro.sistema.core.datasource

import com.sysaro.sistema.core.data.Contract

interface ContractDataSource {
    /**
     * Both return a non-null Contract, so absence cannot be signalled by null.
     */
    fun queryForId(id: Int): Contract
    fun greaterUpdateDate(): Contract
}
