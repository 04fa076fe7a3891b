/*
 * User contract: token is write-only, saldoLivre mutable, saldo read-only.
 */
package com.sysaro.sistema.core.data

import com.sysaro.sistema.core.objects.Saldo
import com.sysaro.sistema.core.objects.Token

interface User {
    fun setToken(token: Token?)
    var saldoLivre: Saldo?
    val saldo: Saldo?
}
