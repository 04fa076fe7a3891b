package com.sysaro.sistema.api.model

/**
 * All fields are non-null types, and nothing here supplies defaults for absent values.
 */
data class BalanceBackendModel (
        val Result : Int,
        val ResultMensagem : String,
        val CPF : String,
        val SaldoTotal : Double,
        val SaldoLiberado : Double,
        val SaldoConfirmar : Double
)
