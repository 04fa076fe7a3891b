/*
 * Closed root of parse results, so a `when` over them can be exhaustive.
 */
package com.sysaro.sistema.util

sealed class SmsType
