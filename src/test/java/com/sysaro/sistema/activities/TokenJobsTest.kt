/*
 * Checks the purchase token screens for a registered device whose classic token is set with
 * createToken. A pushed purchase opens TokenActivity, either straight from the dashboard or
 * through its notification after login. Either way, the purchase details appear joined by line
 * breaks. With the one-time password enabled, the menu opens TokenTimeActivity. Its six-digit code
 * must be accepted by the backend, and tapping its barcode opens BarcodeActivity with the same
 * code.
 */
package com.sysaro.sistema.activities

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.ProgressBar
import com.google.android.material.navigation.NavigationView
import com.google.zxing.common.BitArray
import com.google.zxing.oned.Code128Reader
import com.sysaro.sistema.R
import com.sysaro.sistema.core.objects.Token
import com.sysaro.sistema.preferences.GlobalPreferences
import com.sysaro.sistema.push.AppTest
import com.sysaro.sistema.push.CPF
import com.sysaro.sistema.util.ActivityStarterUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The purchase token, classic and one-time password, and its barcode on the whole screen. */
class TokenJobsTest : AppTest() {

    private fun dashboard(): DashboardActivity {
        register()
        user.setToken(Token.createToken(CPF, "07", "4321", "9876", ""))
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActivityStarterUtil.dashboard(caller)
        return caller.next(DashboardActivity::class.java)
    }

    @Test
    fun purchasePushOpensTheClassicTokenWithItsDetails() {
        val dashboard = dashboard()
        push("transacao", "title" to "Compra no Posto Alfa", "message" to "Confirme a compra",
            "params" to """{"details":["Posto Alfa","R$ 300,00"]}""")
        // The push first posts a token notification, and then the dashboard starts the token
        // screen by itself.
        assertNotNull(notification("token"))
        waitUntil("the token screen") { shadowOf(dashboard).peekNextStartedActivity() != null }

        val token = dashboard.next(TokenActivity::class.java)
        assertEquals(listOf("07", "4321", "9876", "Posto Alfa\nR$ 300,00"),
            listOf(R.id.numero_token, R.id.token_compra, R.id.token_confirmacao, R.id.mensagem).map { token.text(it) })
        // Once the token is shown, no next activity stays stored for the CPF and its notification
        // is gone.
        assertEquals("", GlobalPreferences(context).getNextActivity(CPF).name)
        assertNull(notification("token"))
    }

    @Test
    fun purchaseNotificationOpensTheTokenWithItsDetailsAfterLogin() {
        register()
        user.setToken(Token.createToken(CPF, "07", "4321", "9876", ""))
        push("transacao", "title" to "Compra no Posto Alfa", "message" to "Confirme a compra",
            "params" to """{"details":["Posto Alfa","R$ 300,00"]}""")
        // Here the driver reaches the token through the notification and login, instead of from a
        // dashboard already open.
        val token = dashboardAfterLogin(notification("token")!!).next(TokenActivity::class.java)
        assertEquals("Posto Alfa\nR$ 300,00", token.text(R.id.mensagem))
    }

    @Test
    fun oneTimePasswordCountsDownAndItsBarcodeOpensFullScreen() {
        user.enableOneTimePassword(CPF)
        val dashboard = dashboard()
        dashboard.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.menu_token, 0)
        val intent = shadowOf(dashboard).nextStartedActivity
        assertEquals(TokenTimeActivity::class.java.name, intent.component!!.className)
        // The code is read and its barcode tapped within one 30-second step: the screen opens with 10 s of it left at least.
        val intoStep = System.currentTimeMillis() % 30_000
        // Example: at 25,000 ms into a step it sleeps 5,000 ms, so the code is read at the start
        // of the next step.
        if (intoStep > 20_000) Thread.sleep(30_000 - intoStep)
        val controller = Robolectric.buildActivity(TokenTimeActivity::class.java, intent).setup()
        val screen = controller.get()
        val image = screen.findViewById<ImageView>(R.id.barcode_image)
        waitUntil("the code and its barcode") { screen.text(R.id.numero).length == 6 && image.drawable is BitmapDrawable }
        val code = screen.text(R.id.numero)
        assertTrue(backend.takesOneTimePassword(CPF, code))
        val progress = screen.findViewById<ProgressBar>(R.id.progress).progress
        // The bar must hold a value from 1 to 300 and then change, which shows the countdown is
        // running.
        assertTrue("$progress", progress in 1..300)
        waitUntil("the countdown") { screen.findViewById<ProgressBar>(R.id.progress).progress != progress }

        image.performClick()
        controller.destroy()
        // The barcode screen is built from the intent the tapped image started, after the token
        // screen is destroyed.
        val barcode = screen.next(BarcodeActivity::class.java)
        assertEquals("Mostre o código para a atendente", barcode.title)
        assertEquals(code, barcode.text(R.id.act_barcode_text))
        waitUntil("the barcode") { barcode.findViewById<ImageView>(R.id.act_barcode_image).drawable is BitmapDrawable }
        val bitmap = (barcode.findViewById<ImageView>(R.id.act_barcode_image).drawable as BitmapDrawable).bitmap
        // The middle row of pixels becomes a bit row, with only exactly black pixels set, and Code
        // 128 decoding of that row must give back the code.
        val row = BitArray(bitmap.width)
        (0 until bitmap.width).filter { bitmap.getPixel(it, bitmap.height / 2) == Color.BLACK }.forEach { row.set(it) }
        assertEquals(code, Code128Reader().decodeRow(0, row, null).text)
    }
}
