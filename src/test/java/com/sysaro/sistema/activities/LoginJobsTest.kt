/*
 * Starts the app through its launcher intent and checks LoginActivity. The first test covers which
 * screen follows for each registration state. The others cover password login with the remember
 * option, fingerprint login through the biometric prompt shadow, and the forgotten-password path.
 * launch resolves the launcher intent through the package manager before building the activity, so
 * every test also confirms that LoginActivity is the app's launcher entry.
 */
package com.sysaro.sistema.activities

import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricPrompt
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.sysaro.sistema.MyApplication
import com.sysaro.sistema.R
import com.sysaro.sistema.database.database.NotificationDatabase
import com.sysaro.sistema.core.objects.Token
import com.sysaro.sistema.preferences.GlobalPreferences
import com.sysaro.sistema.push.AppTest
import com.sysaro.sistema.push.CPF
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt

/** The start and the login screen: password, fingerprint and the forgotten password. */
class LoginJobsTest : AppTest() {

    /**
     * Lazy, so the preferences are built on first use inside a test rather than when the class is
     * constructed.
     */
    private val global by lazy { GlobalPreferences(context) }

    private fun launch(): LoginActivity {
        // setPackage limits resolution to this app's own launcher activity.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val info = context.packageManager.resolveActivity(launcher, 0)!!.activityInfo
        assertEquals(LoginActivity::class.java.name, info.name)
        // The class is set on the same launcher intent, so the activity receives the action and
        // category as it would from the home screen.
        return Robolectric.buildActivity(LoginActivity::class.java, launcher.setClassName(context, info.name)).setup().get()
    }

    @Test
    fun startSendsEachDeviceToTheScreenItsRegistrationNeeds() {
        assertTrue(context is MyApplication)
        register()
        user.setPendingMessage("Seu smartphone foi registrado!")
        val login = launch()
        // A registered device with a pending message stays on the login screen, shows the message
        // once and clears it.
        assertNull(shadowOf(login).nextStartedActivity)
        assertEquals("Central de Avisos: Seu smartphone foi registrado!", dialogText())
        assertEquals("", user.getPendingMessage())

        // After logout the start goes to registration. With a registration begun (CPF, password,
        // access code) it goes to the code screen instead, and with an auto-registration link it
        // goes to ViagemActivity.
        user.logout(context)
        launch().next(RegisterV2Activity::class.java)

        user.setupRegister(CPF, "s3nha", "access-1")
        launch().next(RegisterCodeActivity::class.java)

        user.setAutoRegistroLink(backend.url() + "mobile/autocadastro")
        launch().next(ViagemActivity::class.java)
    }

    @Test
    fun passwordLogsInAndAWrongOneIsRefused() {
        register()
        val login = launch()
        login.findViewById<EditText>(R.id.senha).setText("errada")
        login.tap("Entrar")
        // A wrong password shows the denial, empties the password field and starts nothing.
        assertEquals("Acesso Negado: Senha inválida, aguardando registro ou usuário não cadastrado!", dialogText())
        assertEquals("", login.text(R.id.senha))
        assertNull(shadowOf(login).nextStartedActivity)

        login.findViewById<EditText>(R.id.senha).setText("s3nha")
        // With lembrarSenha checked, the password is saved as the default and filled in on the
        // next launch.
        login.findViewById<CheckBox>(R.id.lembrarSenha).isChecked = true
        login.tap("Entrar")
        login.next(DashboardActivity::class.java)
        assertEquals("s3nha", global.defaultPassword)
        assertEquals("s3nha", launch().text(R.id.senha))
    }

    @Test
    fun fingerprintLogsInWithoutThePassword() {
        register()
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        val login = launch()
        val button = login.findViewById<Button>(R.id.act_login_biometric_auth)
        // With the fingerprint feature reported, the biometric button is expected to be visible.
        assertTrue(button.isShown)

        button.performClick()
        // The tap turns the biometric preference on before the prompt appears. Cancelling with the
        // negative button turns it back off and leaves the user on the login screen.
        assertTrue(user.getUseBiometric())
        waitUntil("the prompt") { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_NEGATIVE_BUTTON, "Acessar com senha")
        waitUntil("the choice of the password") { !user.getUseBiometric() }
        assertNull(shadowOf(login).nextStartedActivity)

        button.performClick()
        waitUntil("the prompt") { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        // A successful authentication shows "Autenticando..." on the button before the dashboard
        // starts.
        waitUntil("the dashboard") { button.text == "Autenticando..." }
        login.next(DashboardActivity::class.java)
    }

    @Test
    fun forgottenPasswordClearsTheDeviceAndRegistersItsCpfAgain() {
        register()
        // A token is stored first. After the tap, the default CPF, the saved password and the
        // stored notifications are expected to be cleared, while the CPF is kept as cpfReg for the
        // new registration.
        user.setToken(Token.createToken(CPF, "12", "3456", "7890", "Mensagem antiga"))
        val login = launch()
        login.tap("Esqueci a senha / novo registro")

        assertEquals("", user.defaultCPF)
        assertFalse(global.isValidPassword(CPF, "s3nha"))
        assertEquals(CPF, user.cpfReg)
        assertTrue(NotificationDatabase(context).isEmpty())
        login.next(RegisterV2Activity::class.java)
    }
}
