package com.sysaro.sistema.core.datasource

import com.sysaro.sistema.database.model.Contrato

interface ContractDataSource {
    /**
     * Both return null when no contract matches.
     */
    fun queryForId(id: Int): Contrato?
    fun greaterUpdateDate(): Contrato?
}
