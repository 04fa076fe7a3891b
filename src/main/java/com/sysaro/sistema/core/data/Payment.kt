/*
 * Read-only payment record: ciotId, category, balance, release date and formatted strings.
 */
package com.sysaro.sistema.core.data

import java.util.Date

interface Payment {
    val externalId: String?
    val ciotId: Int
    val categoria: Int
    val saldo: Double
    val dataLiberacao: Date?
    val saldoFormatado: String?
    val categoriaFormatada: String?
}
