/*
 * A register step carrying the error text shown when a typed code is refused.
 */
package com.sysaro.sistema.activities.ui.registerv2

data class SMSRegisterFailed(val error: String) : RegisterStep("SMSRegisterFailed")
