package com.sysaro.sistema.activities.ui.registerv2

/**
 * The SMS was not read automatically (timeout or error); the code can still be typed in.
 */
data class SMSFailed(val error: String) : RegisterStep("SMSFailed")
