/*
 * Persists a server contract model as a local Contract; ContractApi calls it after each download.
 */
package com.sysaro.sistema.api

import com.sysaro.sistema.api.model.ContractBackendModel
import com.sysaro.sistema.core.data.Contract

interface ContractApiUpdater {
    fun saveOrMergeContrato(contract: ContractBackendModel, deleteCoordinates: Boolean = false): Contract
}
