/*
 * Parsed free-text SMS holding the trimmed text after the prefix.
 */
package com.sysaro.sistema.util

data class SmsTypeMessage(val msg: String) : SmsType()
