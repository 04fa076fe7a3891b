/*
 * Single shared result for a body that is unrecognised or too short.
 */
package com.sysaro.sistema.util

object SmsTypeInvalid : SmsType()
