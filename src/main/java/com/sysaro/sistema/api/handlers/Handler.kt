/*
 * Common contract for push handlers: a single execute call does all the work.
 */
package com.sysaro.sistema.api.handlers

interface Handler {
    fun execute()
}
