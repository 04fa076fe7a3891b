package com.sysaro.sistema.core

import android.os.SystemClock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The app's class is instrumented so that its System.currentTimeMillis() reads Robolectric's clock.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, instrumentedPackages = ["com.sysaro.sistema.core"])
class TokenGeneratorTest {
    private val generator = TokenGenerator("12345678901234567890")

    @Test
    fun sixDigitsOfTheThirtySecondStep() {
        // RFC 6238's SHA-1 vectors: 94287082 at 59 s, 07081804 at 1111111109 s.
        SystemClock.setCurrentTimeMillis(59_000)
        generator.refresh()
        assertEquals("287082", generator.oneTimePassword())
        assertEquals(10, generator.counter())

        SystemClock.setCurrentTimeMillis(1_111_111_109_000)
        generator.refresh()
        assertEquals("081804", generator.oneTimePassword())

        // The same step gives the same password; the next step, starting with 300 tenths left, another.
        SystemClock.setCurrentTimeMillis(1_111_111_090_000)
        generator.refresh()
        assertEquals("081804", generator.oneTimePassword())
        SystemClock.setCurrentTimeMillis(1_111_111_110_000)
        generator.refresh()
        assertNotEquals("081804", generator.oneTimePassword())
        assertEquals(300, generator.counter())
    }
}
