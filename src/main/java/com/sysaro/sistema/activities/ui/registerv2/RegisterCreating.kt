/*
 * Singleton step during which RegisterV2Fragment disables submit and shows the creating label.
 */
package com.sysaro.sistema.activities.ui.registerv2

object RegisterCreating : RegisterStep("RegisterCreating")
