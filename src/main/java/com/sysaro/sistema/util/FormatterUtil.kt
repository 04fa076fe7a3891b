/*
 * Formats Brazilian CPF and CNPJ strings with their usual punctuation, choosing the format by
 * length alone.
 */
package com.sysaro.sistema.util

/**
 * Null gives an empty string; length 11 goes to formatCPF, length 14 to formatCNPJ, and any other
 * length throws IllegalStateException. Characters are not checked to be digits.
 */
fun formatCPFCNPJ(cpfcnpj: String?): String {

    if (cpfcnpj == null) {
        return ""
    }

    if (cpfcnpj.length == 11) {
        return formatCPF(cpfcnpj)
    }

    if (cpfcnpj.length == 14) {
        return formatCNPJ(cpfcnpj)
    }

    throw IllegalStateException("$cpfcnpj doesn't have the necessary length")
}

fun formatCNPJ(cnpj: String): String {
    if (cnpj.length== 14) {
        // Splits the string into groups of 2-3-3-4-2: 12345678000195 becomes 12.345.678/0001-95.
        val base = "${cnpj.substring(0, 2)}."
        val second = "${cnpj.substring(2, 5)}."
        val third = "${cnpj.substring(5, 8)}/"
        val fourth = "${cnpj.substring(8, 12)}-"
        val fifth = cnpj.substring(12, 14)

        return StringBuilder(base).append(second).append(third).append(fourth).append(fifth).toString()
    }

    throw IllegalStateException("$cnpj doesn't have the necessary length")
}

fun formatCPF(cpf: String): String {
    if (cpf.length== 11) {
        // Splits the string into groups of 3-3-3-2: 12345678901 becomes 123.456.789-01.
        val base = "${cpf.substring(0, 3)}."
        val second = "${cpf.substring(3, 6)}."
        val third = "${cpf.substring(6, 9)}-"
        val fourth = cpf.substring(9, 11)

        return StringBuilder(base).append(second).append(third).append(fourth).toString()
    }

    throw IllegalStateException("$cpf doesn't have the necessary length")
}
