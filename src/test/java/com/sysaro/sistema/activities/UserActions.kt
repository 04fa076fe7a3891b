package com.sysaro.sistema.activities

import android.app.Activity
import android.app.AlertDialog
import android.app.Notification
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.sysaro.sistema.R
import com.sysaro.sistema.stubserver.StubServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.net.HttpURLConnection
import java.net.URL

/** The shown view whose text is the label, as the user finds a button. */
fun View.labelled(label: String): View? = when {
    !isShown -> null
    this is TextView && text.toString() == label -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).labelled(label) }
    else -> null
}

fun Activity.tap(label: String) {
    check(window.decorView.labelled(label)!!.performClick())
}

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** The activity this one started, created and shown; fails when it started none or another. */
fun <T : Activity> Activity.next(type: Class<T>): T {
    val intent = shadowOf(this).nextStartedActivity
    check(intent?.component?.className == type.name) { "started ${intent?.component} instead of $type" }
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** The dashboard that the driver reaches by tapping the notification and logging in. */
fun dashboardAfterLogin(notification: Notification): DashboardActivity {
    val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup().get()
    login.findViewById<EditText>(R.id.senha).setText("s3nha")
    login.tap("Entrar")
    return login.next(DashboardActivity::class.java)
}

fun shownDialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }

/** The title and message of the dialog on screen, e.g. "Acesso Negado: Senha inválida". */
fun dialogText(): String? = shownDialog()?.let { "${shadowOf(it).title}: ${shadowOf(it).message}" }

/** Whether the backend takes the code as the driver's one-time password of now, as it checks one a callback carries. */
fun StubServer.takesOneTimePassword(cpf: String, code: String): Boolean {
    val http = URL(url() + "mobile/mensagem/callback").openConnection() as HttpURLConnection
    http.requestMethod = "POST"
    http.doOutput = true
    http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
    http.outputStream.use { it.write("cpf=$cpf&type=check&oneTimePasswordValidate=$code".toByteArray()) }
    return http.inputStream.reader().readText().contains("\"Result\":0")
}
