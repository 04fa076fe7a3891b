/*
 * A single register step that makes SMSFragment start the retriever and its countdown.
 */
package com.sysaro.sistema.activities.ui.registerv2

object WaitingForSMS : RegisterStep("WaitingForSMS")
