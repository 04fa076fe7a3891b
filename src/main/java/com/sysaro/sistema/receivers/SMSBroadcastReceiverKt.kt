package com.sysaro.sistema.receivers

/**
 * Action for in-app registration results, with "status" and "message" extras.
 */
const val SMS_BROADCAST = "com.sysaro.sistema.SMSBroadcast"
