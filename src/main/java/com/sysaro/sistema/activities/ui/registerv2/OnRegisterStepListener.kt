/*
 * Callback contract for receiving each RegisterStep as it changes.
 */
package com.sysaro.sistema.activities.ui.registerv2

interface OnRegisterStepListener {
    fun onStepChanged(step: RegisterStep)
}
