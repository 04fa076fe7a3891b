package com.sysaro.sistema.api.model

/**
 * Equality as a data class compares both Value and Label.
 */
data class BankBackendModel (
        val Value : String,
        val Label : String
)
