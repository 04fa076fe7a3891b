package com.sysaro.sistema.api.server.backendModel

/**
 * Every field is nullable and defaults to null, so a reply missing any key still builds.
 */
data class RegisterCommitResponse (
        val Access:String? = null,
        val RegisterToken:String? = null,
        val Message:String? = null,
        val Title:String? = null,
        val Url:String? = null
)
