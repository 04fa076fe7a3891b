/*
 * Contract for logging a message with a priority and a tag.
 */
package com.sysaro.sistema.core.util

interface Logger {
    fun log(priority: Int, tag: String, message: String)
}
