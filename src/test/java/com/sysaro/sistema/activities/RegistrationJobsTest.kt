/*
 * Walks a device through registration against the stub backend, under shadows that make Play
 * services and its SMS Retriever look available. registerScreen opens the registration screen the
 * way the app does, and submit fills it and taps the create button. waitingForSms grants the
 * permissions first, so the flow runs straight to the SMS step. From there the SMS code arrives as
 * a Retriever broadcast, is typed by hand, or is typed on the separate code screen that login
 * opens. Each path ends by checking the stored default CPF and password, and the last test follows
 * the self-registration link into the in-app web page.
 */
package com.sysaro.sistema.activities

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.sysaro.sistema.R
import com.sysaro.sistema.preferences.GlobalPreferences
import com.sysaro.sistema.push.AppTest
import com.sysaro.sistema.push.CPF
import com.sysaro.sistema.ui.FullpageWebViewClient
import com.sysaro.sistema.util.ActivityStarterUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL

/** Registering this device: the CPF, phone and password screen, its SMS code, the code screen and the self-registration page. */
@Config(shadows = [PlayServicesSms.Available::class, PlayServicesSms.Retriever::class],
    instrumentedPackages = ["com.google.android.gms.common", "com.google.android.gms.auth.api.phone"])
class RegistrationJobsTest : AppTest() {

    /**
     * Granting these up front, as waitingForSms and the invalid-CPF test do, skips the permission
     * dialog. The first test grants nothing, so it meets that dialog.
     */
    private val permissions = arrayOf(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * Starts the screen from a plain activity through ActivityStarterUtil, and next fails if
     * anything other than RegisterV2Activity was started.
     */
    private fun registerScreen(): RegisterV2Activity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActivityStarterUtil.register(caller)
        return caller.next(RegisterV2Activity::class.java)
    }

    /**
     * The phone and password are fixed, and this same password is the one the later
     * isValidPassword checks expect.
     */
    private fun RegisterV2Activity.submit(cpf: String) {
        findViewById<EditText>(R.id.register_v2_cpf).setText(cpf)
        findViewById<EditText>(R.id.register_v2_cell).setText("41999990000")
        findViewById<EditText>(R.id.register_v2_password).setText("s3nha")
        findViewById<EditText>(R.id.register_v2_password_confirmation).setText("s3nha")
        tap("Criar conta")
    }

    /** The registration screen after the backend has sent its SMS. */
    private fun waitingForSms(): RegisterV2Activity {
        shadowOf(context).grantPermissions(*permissions)
        val screen = registerScreen()
        screen.submit("52998224725")
        waitUntil("the SMS step") { screen.findViewById<View>(R.id.register_v2_act_frag_sms).isShown }
        return screen
    }

    @Test
    fun registrationAsksThePermissionsThenTheSmsCodeCompletesIt() {
        val screen = registerScreen()
        screen.submit("52998224725")
        // The CPF field masks the typed digits by the time they are submitted.
        assertEquals("529.982.247-25", screen.text(R.id.register_v2_cpf))
        assertEquals("Permissões de aplicativo: Para continuar, você deve conceder perrmissões para o aplicativo, caso ainda não tenha feito.",
            dialogText())
        shownDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric records the request instead of asking the user, and code 160 is what the
        // result below must carry.
        val asked = shadowOf(screen).lastRequestedPermission
        assertEquals(160, asked.requestCode)
        // The request also shows up as a started activity, and reading it here removes it, so the
        // later next call finds the dashboard intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).nextStartedActivity.action)
        shadowOf(context).grantPermissions(*asked.requestedPermissions)
        // The result is delivered by hand with every permission granted, after the shadow has
        // granted them too, so a later recheck agrees.
        screen.onRequestPermissionsResult(160, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })

        waitUntil("the SMS step") { screen.findViewById<View>(R.id.register_v2_act_frag_sms).isShown }
        // The counter starts at zero when the SMS step opens.
        assertTrue(screen.text(R.id.sms_fragment_counter).startsWith("Aguardando o SMS: 0"))
        assertTrue(user.aguardandoRegistro())
        // single fails unless exactly one SMS was sent, and that SMS must go to the phone typed in
        // submit.
        val sms = backend.sms().single()
        assertEquals("41999990000", sms.to())

        // The SMS as Play services' SMS Retriever hands it to the app.
        context.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms.text()))
        // peek leaves the intent in place so that next can take it and check it.
        waitUntil("the registration") { shadowOf(screen).peekNextStartedActivity() != null }
        screen.next(DashboardActivity::class.java)
        assertEquals(CPF, user.defaultCPF)
        assertTrue(GlobalPreferences(context).isValidPassword(CPF, "s3nha"))
        assertEquals("e-frete: Registro de smartphone para CPF: $CPF", notification("register")!!.title())
    }

    @Test
    fun invalidCpfIsRefusedHereAndAnUnknownOneByTheBackend() {
        shadowOf(context).grantPermissions(*permissions)
        val screen = registerScreen()
        screen.submit("52998224700")
        assertEquals("CPF inválido", screen.findViewById<EditText>(R.id.register_v2_cpf).error)
        // A CPF that fails the local check is rejected on the field, with no request sent to the
        // registration endpoint.
        assertNull(backend.lastRequest("mobile/register/auth"))

        // This CPF passes the local check, so the refusal comes from the backend as a dialog.
        // Afterwards the submit button is enabled again and no registration is awaited.
        screen.submit("12345678909")
        waitUntil("the refusal") { dialogText() != null }
        assertEquals("Central de Avisos: CPF não cadastrado. Faça o seu cadastro.", dialogText())
        assertTrue(screen.findViewById<View>(R.id.register_v2_submit).isEnabled)
        assertFalse(user.aguardandoRegistro())
    }

    @Test
    fun typedSmsCodeCompletesRegistrationAfterAWrongOne() {
        val screen = waitingForSms()
        screen.tap("Já recebi o SMS")
        val code = screen.findViewById<EditText>(R.id.sms_fragment_manual_register_code)
        code.setText("12")
        screen.tap("Confirmar")
        // A code shorter than four digits is refused on the screen itself.
        assertEquals("O código deve ter 4 dígitos", screen.text(R.id.sms_fragment_manual_register_error))

        // Picks a code sure to differ from the one sent: 0001 when the backend sent 0000,
        // otherwise 0000.
        code.setText(if (backend.lastSmsCode() == "0000") "0001" else "0000")
        screen.tap("Confirmar")
        waitUntil("the refusal") { screen.text(R.id.sms_fragment_manual_register_error) == "Código de registro inválido." }

        code.setText(backend.lastSmsCode())
        screen.tap("Confirmar")
        waitUntil("the registration") { shadowOf(screen).peekNextStartedActivity() != null }
        screen.next(DashboardActivity::class.java)
        assertTrue(GlobalPreferences(context).isValidPassword(CPF, "s3nha"))
    }

    @Test
    fun codeScreenCommitsTheAwaitedRegistration() {
        waitingForSms()
        val sent = backend.lastSmsCode()!!
        // Opened while a registration is awaited, the login screen starts the code screen right
        // away, which next checks.
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get().next(RegisterCodeActivity::class.java)
        screen.tap("Sim")
        screen.findViewById<EditText>(R.id.cpf).setText("52998224700")
        screen.findViewById<EditText>(R.id.registerToken).setText(sent)
        screen.tap("Confirmar")
        // The invalid CPF is caught locally, before the token is checked.
        assertEquals("Alerta de validação: CPF inválido.", dialogText())

        screen.findViewById<EditText>(R.id.cpf).setText(CPF)
        screen.findViewById<EditText>(R.id.registerToken).setText(if (sent == "0000") "0001" else "0000")
        screen.tap("Confirmar")
        waitUntil("the refusal") { dialogText() == "Registro falhou!: Código de registro inválido." }

        screen.findViewById<EditText>(R.id.registerToken).setText(sent)
        screen.tap("Confirmar")
        waitUntil("the registration") { shadowOf(screen).peekNextStartedActivity() != null }
        // This path returns to login, not to the dashboard as the SMS screen does.
        screen.next(LoginActivity::class.java)
        assertEquals(CPF, user.defaultCPF)
        assertTrue(GlobalPreferences(context).isValidPassword(CPF, "s3nha"))
    }

    @Test
    fun codeScreenLeftToReadTheSmsCommitsOnReturn() {
        waitingForSms()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val controller = Robolectric.buildActivity(RegisterCodeActivity::class.java, shadowOf(login).nextStartedActivity).setup()
        // The pause-to-resume cycle stands for the driver leaving to read the SMS, and the awaited
        // registration must still commit afterwards.
        controller.pause().stop().restart().start().resume()
        val screen = controller.get()
        screen.tap("Sim")
        screen.findViewById<EditText>(R.id.cpf).setText(CPF)
        screen.findViewById<EditText>(R.id.registerToken).setText(backend.lastSmsCode())
        screen.tap("Confirmar")
        waitUntil("the registration") { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(CPF, user.defaultCPF)
    }

    @Test
    fun selfRegistrationPageOpensInTheAppWithTheDevicesHeaders() {
        val url = backend.url() + "mobile/autocadastro"
        // With a registered user and the self-registration link set, the login screen opens that
        // link in ViagemActivity.
        user.setupRegister(CPF, "s3nha", "")
        user.setAutoRegistroLink(url)
        val page = Robolectric.buildActivity(LoginActivity::class.java).setup().get().next(ViagemActivity::class.java)
        assertEquals("Sistema e-frete", page.title)
        val web = shadowOf(page.findViewById<WebView>(R.id.webView))
        assertEquals(url, web.lastLoadedUrl)
        val headers = web.lastAdditionalHttpHeaders
        assertEquals(mapOf("navbar" to "popup", "cpf" to "", "regId" to ""), headers)

        // The renderer's side: it fetches the page with those headers, and asks before following its form.
        val http = URL(url).openConnection() as HttpURLConnection
        headers.forEach { (name, value) -> http.setRequestProperty(name, value) }
        val html = http.inputStream.reader().readText()
        // The stub serves a form that posts to a relative path and leaves out the header element.
        assertTrue(html.contains("<form method=\"post\" action=\"/Mobile/AutoCadastro\">") && !html.contains("<header>"))
        val client = web.webViewClient as FullpageWebViewClient
        // The client returns true for the form's URL and loads it in the same WebView, so it
        // becomes the last loaded URL.
        assertTrue(client.shouldOverrideUrlLoading(page.findViewById(R.id.webView), backend.url() + "Mobile/AutoCadastro"))
        assertEquals(backend.url() + "Mobile/AutoCadastro", web.lastLoadedUrl)
    }
}
