/*
 * Single-method contract for handing a NextActivity to an implementer.
 */
package com.sysaro.sistema.core

interface NextActivityHelper {
    fun setNextActivity(nextActivity: NextActivity)
}
