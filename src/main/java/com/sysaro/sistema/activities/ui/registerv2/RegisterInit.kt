/*
 * Singleton starting step with the fixed id "RegisterInit" and no data.
 */
package com.sysaro.sistema.activities.ui.registerv2

object RegisterInit : RegisterStep("RegisterInit")
