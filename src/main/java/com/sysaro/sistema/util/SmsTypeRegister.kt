/*
 * Parsed registration SMS holding a CPF and a code. It also carries the prefix and the offsets,
 * counted from the prefix start, that SmsParser cuts them with.
 */
package com.sysaro.sistema.util

data class SmsTypeRegister(val cpf: String, val code: String) : SmsType(){
    companion object {
        const val CPF_START = 38
        const val CPF_LENGTH = 11
        const val NUMERO_START = 59
        const val NUMERO_LENGTH = 4
        const val PREFIXO = "<#> e-FRETE REGISTRO SMARTPHONE. "
    }
}
