package com.sysaro.sistema.activities.ui.registerv2

/**
 * The registration is committed; the finished view opens the dashboard.
 */
object RegisteredSuccessful : RegisterStep("RegisteredSuccessful")
