/*
 * Extension helpers over SharedPreferences: a getter/setter for the "asked_contract_localization"
 * flag, a reader for "localization", and access to the private "GLOBAL" file. Missing keys read as
 * false.
 */
package com.sysaro.sistema.util

import android.content.Context
import android.content.SharedPreferences

fun SharedPreferences.askedContractLocalization(): Boolean =
    this.getBoolean("asked_contract_localization", false)

fun SharedPreferences.askedContractLocalization(value: Boolean) {
    // apply() writes asynchronously, so a read right after sees the new value, but it reaches disk
    // later.
    this.edit().putBoolean("asked_contract_localization", value).apply()
}

fun SharedPreferences.contractsLocalization(): Boolean =
    this.getBoolean("localization", false)

fun Context.getGlobalPreferences(): SharedPreferences =
    getSharedPreferences("GLOBAL", Context.MODE_PRIVATE)
