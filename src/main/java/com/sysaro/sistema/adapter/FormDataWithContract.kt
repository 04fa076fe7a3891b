/*
 * Pairs a backend form record with its contract, which may be absent.
 */
package com.sysaro.sistema.adapter

import com.sysaro.sistema.api.server.backendModel.FormData
import com.sysaro.sistema.core.data.Contract

data class FormDataWithContract(
    val formData: FormData,
    val contract: Contract?
)
