package com.sysaro.sistema.receivers

/**
 * Action for in-app registration results, with "status" and "message" extras.
 */
const val SMS_BROADCAST = "com.sysaro.sistema.SMSBroadcast"

/**
 * The app's own signature permission: SMS_BROADCAST is sent and received only under it.
 */
const val SMS_BROADCAST_PERMISSION = "com.sysaro.sistema.permission.SMS_BROADCAST"
