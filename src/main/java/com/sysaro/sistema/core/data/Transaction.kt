/*
 * Minimal transaction contract exposing only its ciotId.
 */
package com.sysaro.sistema.core.data

interface Transaction {
    val ciotId: Int
}
