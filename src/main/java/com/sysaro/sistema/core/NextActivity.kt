/*
 * Carries a cpf, a name and a params string that is never null, plus companion activity name
 * constants.
 */
package com.sysaro.sistema.core

class NextActivity (val cpf: String,
                    val name: String,
                    params: String? = null
) {
    var params:String = ""
        private set

    /**
     * A null params argument leaves params as the empty string.
     */
    init {
        if (params != null){
            this.params = params
        }
    }

    companion object {
        const val INTEGRADORES = "IntegradoresActivity"
        const val ESEGURO = "ESeguroActivity"
        const val CONTRATO = "ContratoActivity"
        const val TOKEN = "TokenActivity"
    }
}
