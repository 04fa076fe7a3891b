@file:JvmName("LCEKt")

package com.sysaro.sistema.core

/**
 * Compared by exact equality with the exception message. A match only suppresses logging.
 */
val ignoredErrorMessages = arrayOf(
        "Nenhum registro de rendimento foi encontrado"
)
