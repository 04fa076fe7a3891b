/*
 * Failure step whose error text RegisterV2Fragment shows to the user.
 */
package com.sysaro.sistema.activities.ui.registerv2

data class RegisterFailed(val error: String) : RegisterStep("RegisterFailed")
