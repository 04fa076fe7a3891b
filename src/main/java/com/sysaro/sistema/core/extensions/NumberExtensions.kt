/*
 * Turns a Double into a decimal-comma string: 12.5 becomes "12,5".
 */
package com.sysaro.sistema.core.extensions

fun Double.toBrazilianNumberSeparator(): String {
    return this.toString().replace(",", "").replace(".", ",")
}
