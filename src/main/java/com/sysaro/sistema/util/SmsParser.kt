/*
 * Classifies an SMS body by the prefix it contains, checking the message prefix first, then the
 * token prefix, then the registration prefix. The first match wins. Each branch cuts fields at
 * fixed character offsets and returns the matching SmsType. It returns SmsTypeInvalid when the
 * text is too short for those offsets or contains none of the prefixes.
 */
package com.sysaro.sistema.util

import com.sysaro.sistema.core.Constantes

class SmsParser {

    fun parse(message: String): SmsType {
        when {
            message.contains(Constantes.Mensagem.PREFIXO) -> {
                val start = Constantes.Mensagem.PREFIXO
                return when {
                    message.length > start.length -> {
                        // Drops the first start.length characters of the body, which removes the
                        // prefix when the body starts with it.
                        val mensagem = message.substring(start.length)
                        // Strips leading and trailing spaces and control characters, e.g. "
                        // olá\n" becomes "olá".
                        SmsTypeMessage(mensagem.trim { it <= ' ' })
                    }
                    else -> SmsTypeInvalid
                }
            }
            message.contains(Constantes.Token.PREFIXO) -> {
                val numeroPrefix = Constantes.Token.PREFIXO
                // Token offsets count from where the prefix first occurs, so text before it is
                // tolerated.
                val startIndex = message.indexOf(numeroPrefix)

                // Only the end of the confirmation field is checked. The NUMERO and COMPRA fields
                // are cut without a check of their own.
                if (message.length < startIndex + Constantes.Token.CONFIRMACAO_START + Constantes.Token.CONFIRMACAO_LENGTH) {
                    return SmsTypeInvalid
                }

                val codigo = message.substring(
                    startIndex + Constantes.Token.NUMERO_START,
                    startIndex + Constantes.Token.NUMERO_START + Constantes.Token.NUMERO_LENGTH
                )

                val numAgregado = message.substring(
                    startIndex + Constantes.Token.COMPRA_START,
                    startIndex + Constantes.Token.COMPRA_START + Constantes.Token.COMPRA_LENGTH
                )

                val token = message.substring(
                    startIndex + Constantes.Token.CONFIRMACAO_START,
                    startIndex + Constantes.Token.CONFIRMACAO_START + Constantes.Token.CONFIRMACAO_LENGTH
                )
                val mensagem = when {
                    // Text from offset 39 past the prefix start is kept untrimmed. A body that
                    // ends exactly there gives an empty string.
                    message.length > startIndex + 39 -> message.substring(startIndex + 39)
                    else -> ""
                }
                return SmsTypeToken(codigo, numAgregado, token, mensagem)
            }
            message.contains(SmsTypeRegister.PREFIXO) -> {
                val index = message.indexOf(SmsTypeRegister.PREFIXO)
                val startIndex = when {
                    index < 0 && message[0].isDigit() -> 0
                    else -> index
                }
                // With the CPF at 38 for 11 characters and the number at 59 for 4, cpfEnd is
                // startIndex + 49 and numeroEnd is startIndex + 63. A prefix at index 0 therefore
                // needs at least 63 characters.
                val cpfEnd = startIndex + SmsTypeRegister.CPF_START + SmsTypeRegister.CPF_LENGTH
                val numeroEnd =
                    startIndex + SmsTypeRegister.NUMERO_START + SmsTypeRegister.NUMERO_LENGTH
                if (startIndex < 0 || message.length < maxOf(cpfEnd, numeroEnd)) {
                    return SmsTypeInvalid
                }
                val cpf =
                    message.substring(
                        startIndex + SmsTypeRegister.CPF_START,
                        startIndex + SmsTypeRegister.CPF_START + SmsTypeRegister.CPF_LENGTH
                    )

                val numero = message.substring(
                    startIndex + SmsTypeRegister.NUMERO_START,
                    startIndex + SmsTypeRegister.NUMERO_START + SmsTypeRegister.NUMERO_LENGTH
                )

                return SmsTypeRegister(cpf, numero)
            }
            else -> return SmsTypeInvalid
        }
    }

}
