package com.sysaro.sistema.adapter

import com.sysaro.sistema.database.model.Digitalizacao

/**
 * What a photo row asks its screen to do: send the photo (again) or remove it.
 */
interface UploadDigitalizacao {
    fun upload(digitalizacao: Digitalizacao)
    fun delete(digitalizacao: Digitalizacao)
}
