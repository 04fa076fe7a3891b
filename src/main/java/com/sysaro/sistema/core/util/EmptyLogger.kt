/*
 * A Logger whose log call discards every message.
 */
package com.sysaro.sistema.core.util

class EmptyLogger() : Logger {

    override fun log(priority: Int, tag: String, message: String) {
        // Não fazer NADA
    }
}
