package com.sysaro.sistema

/**
 * Key names used by CrashReportingTree; renaming them changes the keys the values are sent under.
 */
const val CRASHLYTICS_KEY_CPF = "cpf"
const val CRASHLYTICS_KEY_REG_ID = "regId"
const val CRASHLYTICS_KEY_TAG = "tag"
const val CRASHLYTICS_KEY_PRIORITY = "priority"
