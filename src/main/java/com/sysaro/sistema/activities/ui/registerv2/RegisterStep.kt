/*
 * Sealed base of the registration steps; its constructor requires every subtype to supply a string
 * id.
 */
package com.sysaro.sistema.activities.ui.registerv2

sealed class RegisterStep(val id: String)
