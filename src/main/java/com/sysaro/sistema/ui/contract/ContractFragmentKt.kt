@file:JvmName("ContractFragmentKt")

package com.sysaro.sistema.ui.contract

/**
 * Bundle key under which contract fragments store their Contrato argument.
 */
const val ARG_CONTRACT = "contract"
