package com.sysaro.sistema.validators

/**
 * A CPF is valid when it has 11 digits and its last two digits are the check digits of the ones
 * before them.
 */
object CpfValidator {

    fun validar(cpf: String): Boolean {
        if (cpf.length != 11 || !cpf.all { it in '0'..'9' }) return false
        val digits = cpf.map { it - '0' }
        return checkDigit(digits, 9) == digits[9] && checkDigit(digits, 10) == digits[10]
    }

    // The first count digits are weighted count + 1 down to 2; a remainder of 10 gives 0.
    private fun checkDigit(digits: List<Int>, count: Int): Int {
        val sum = (0 until count).sumOf { digits[it] * (count + 1 - it) }
        return sum * 10 % 11 % 10
    }
}
