/*
 * Holds the registration fields as strings; plataforma defaults to "Android" and signUpFlowVersion
 * to "3" when the caller omits them.
 */
package com.sysaro.sistema.api.server.backendModel

data class RegisterAuthData (
        val regId:String,
        val cpf:String,
        val celular:String,
        val lineNumber:String,
        val subscriberId:String,
        val simOperator:String,
        val simOperatorName:String,
        val simSerialNumber:String,
        val accounts:String,
        val plataforma:String = "Android",
        val signUpFlowVersion:String = "3"
)
