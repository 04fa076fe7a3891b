@file:JvmName("BankKt")

package com.sysaro.sistema.core.util

/** Nível mais alto de prioridade */
const val MAX_PRIORITY = +1

/** Nível mais baixo de prioridade */
const val MIN_PRIORITY = +10
