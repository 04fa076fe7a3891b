package com.sysaro.sistema.receivers

/**
 * Tag shared by Timber and the log database entries from FcmListenerService.
 */
const val CLASS_NAME = "FcmListenerService"
