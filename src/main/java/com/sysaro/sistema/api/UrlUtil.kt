/*
 * Builds absolute endpoint URLs by appending fixed relative paths to the configured server URL.
 */
package com.sysaro.sistema.api

class UrlUtil(private val serverUrl: String) {

    /**
     * One leading slash is dropped, so serverUrl must supply its own trailing separator. For
     * example, "base/" with "/x" gives "base/x".
     */
    private fun Sistema(path: String) =
            serverUrl + (if (path.startsWith("/")) path.substring(1) else path)

    fun registerError() = Sistema("mobile/register/error")

    fun registerAuth() = Sistema("mobile/register/auth")

    fun Mobile_GPS_Index() = Sistema("mobile/gps/index")

    fun Mobile_Mensagem_Index() = Sistema("mobile/mensagem/index")

    fun Mobile_Mensagem_Callback() = Sistema("mobile/mensagem/callback")

    fun Mobile_Mensagem_Foto() = Sistema("mobile/mensagem/foto")

    fun Mobile_Recarga_Confirmar() = Sistema("mobile/recarga/confirma")

    fun Mobile_Recarga_Opcoes() = Sistema("mobile/recarga/opcoes")

    fun Mobile_Recarga_BuscaTelefone() = Sistema("mobile/recarga/buscatelefone")

    fun Mobile_Saldo_Index() = Sistema("mobile/saldo/index")
}
