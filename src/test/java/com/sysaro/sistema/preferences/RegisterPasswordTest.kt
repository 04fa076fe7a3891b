/*
 * Tests the two-step register in UserPreferences. setupRegister stages a CPF, password and access
 * value. Only commitRegister with a non-empty CPF and token makes the password valid in
 * GlobalPreferences, sets the default CPF and stores the one-time password value. A failed commit
 * returns a message and leaves everything staged, and a cpfReg written through UserPreferences is
 * read back by GlobalPreferences.
 */
package com.sysaro.sistema.preferences

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RegisterPasswordTest {
    private val context = RuntimeEnvironment.getApplication()
    private val user = UserPreferences(context)
    private val global = GlobalPreferences(context)
    private val cpf = "52998224725"

    @Test
    fun committedRegisterMakesThePasswordValid() {
        user.setupRegister(cpf, "s3nha", "ACCESS")
        assertTrue(user.aguardandoRegistro())
        // Staged credentials are not valid yet.
        assertFalse(global.isValidPassword(cpf, "s3nha"))

        val result = user.commitRegister(cpf, "register-token")

        assertTrue(result.success())
        assertFalse(user.aguardandoRegistro())
        assertEquals(cpf, user.defaultCPF)
        assertTrue(global.isValidPassword(cpf, "s3nha"))
        assertFalse(global.isValidPassword(cpf, "outra"))
        assertFalse(global.isValidPassword(cpf, ""))
        // The stored value is the access value with a fixed prefix, so ACCESS gives
        // IPC:ANDROID:OTP:ACCESS.
        assertEquals("IPC:ANDROID:OTP:ACCESS", user.getOneTimePassword(cpf))
    }

    @Test
    fun emptyCpfOrTokenLeavesTheRegisterStaged() {
        user.setupRegister(cpf, "s3nha", "ACCESS")

        // An empty CPF, an empty token and a null token each fail on their own.
        for (result in listOf(user.commitRegister("", "register-token"), user.commitRegister(cpf, ""),
                user.commitRegister(cpf, null))) {
            assertFalse(result.success())
            assertTrue(result.message().isNotEmpty())
        }
        assertTrue(user.aguardandoRegistro())
        assertFalse(global.isValidPassword(cpf, "s3nha"))
        // Until a commit succeeds, the one-time value is the empty string.
        assertEquals("", user.getOneTimePassword(cpf))
    }

    @Test
    fun cpfUnderRegistrationIsReadByGlobalPreferences() {
        user.cpfReg = cpf
        assertEquals(cpf, global.cpfReg)
    }
}
