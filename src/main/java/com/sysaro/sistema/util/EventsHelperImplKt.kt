package com.sysaro.sistema.util

/**
 * Length caps applied to Firebase Analytics parameter values and event names.
 */
const val FIREBASE_MAX_PARAM_VALUE_LENGTH = 40

const val FIREBASE_MAX_EVENT_NAME_LENGTH = 40
