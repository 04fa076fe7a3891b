/*
 * Checks which SmsParser result each message, token and register text yields, and that cut-off or
 * unrelated text gives SmsTypeInvalid.
 */
package com.sysaro.sistema.util

import org.junit.Assert.assertEquals
import org.junit.Test

class SmsParserTest {
    private val parser = SmsParser()

    @Test
    fun messageForm() {
        // The trailing space is dropped, and a prefix with nothing after it is invalid.
        assertEquals(SmsTypeMessage("Olá"), parser.parse("Sistema e-FRETE: Olá "))
        assertEquals(SmsTypeInvalid, parser.parse("Sistema e-FRETE:"))
    }

    @Test
    fun tokenForm() {
        val text = "e-FRETE TOKEN/07  4321 CONFIRME: 9876  Boa viagem"
        assertEquals(SmsTypeToken("07", "4321", "9876", "Boa viagem"), parser.parse(text))
        // 37 characters end right after 9876, so the message is empty; 36 leave only 987 and fail.
        assertEquals(SmsTypeToken("07", "4321", "9876", ""), parser.parse(text.substring(0, 37)))
        assertEquals(SmsTypeInvalid, parser.parse(text.substring(0, 36)))
    }

    @Test
    fun registerForm() {
        val text = SmsTypeRegister.PREFIXO + "CPF: 12345678901, codigo: 5678"
        assertEquals(SmsTypeRegister("12345678901", "5678"), parser.parse("xx$text"))
        assertEquals(SmsTypeInvalid, parser.parse(text.dropLast(1)))
    }

    @Test
    fun otherTextRejected() {
        assertEquals(SmsTypeInvalid, parser.parse("Promoção imperdível"))
    }
}
