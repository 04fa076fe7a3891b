/*
 * Checks the content provider through which another package reads the driver's data. A query from
 * the fake package returns null until the driver authorises it. Authorising happens on
 * IntegradoresActivity, reached through the "integradores" notification, after which the query
 * returns a row holding the CPF. Blocking the package from the authorised list makes the query
 * return null again. The installed package's label is what the list shows, and the provider learns
 * the caller only through the shadow's calling package.
 */
package com.sysaro.sistema.activities

import android.content.DialogInterface
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.database.Cursor
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.sysaro.sistema.R
import com.sysaro.sistema.legacy.Integradores
import com.sysaro.sistema.legacy.IntegradoresActivity
import com.sysaro.sistema.push.AppTest
import com.sysaro.sistema.push.CPF
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowContentResolver

/** Another app asks for the driver's data: it gets it once the driver, told by a notification, authorises it, and nothing once blocked. */
class IntegradoresJobsTest : AppTest() {

    private val app = "com.example.frota"
    private val uri = Uri.parse("content://com.sysaro.sistema.integradores/motorista")

    /**
     * Builds each row's view from the adapter and reads its package label, so the list is read as
     * it is drawn.
     */
    private fun ListView.names(): List<String> =
        (0 until adapter.count).map { adapter.getView(it, null, this).findViewById<TextView>(R.id.PackageName).text.toString() }

    /** The app's query as the system hands it to the provider that the manifest names. */
    private fun query(): Cursor? {
        // A resolver call carries no caller under Robolectric, so the provider's calling package
        // is set to the fake app before every query.
        shadowOf(ShadowContentResolver.getProvider(uri)).setCallingPackage(app)
        // Asks for two columns and passes the CPF as the only selection argument. The assertions
        // below expect the columns back in the order they were asked for.
        return context.contentResolver.query(uri, arrayOf("id", "saldo_livre"), null, arrayOf(CPF), null)
    }

    private fun answer(list: ListView, title: String, button: Int) {
        // Always opens the first row. The dialog title shows which list it came from: "Autorizar
        // ou bloquear acesso?" for a pending app and "Bloquear acesso?" for an authorised one.
        shadowOf(list).performItemClick(0)
        assertEquals(title, latestDialog().title.toString())
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        frame()
    }

    @Test
    fun anAppAsksAndGetsTheDriversDataOnceAuthorised() {
        register()
        val label = "Frota Rastreio"
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = app
            applicationInfo = ApplicationInfo().apply { packageName = app; name = label; nonLocalizedLabel = label }
        })
        shadowOf(context.packageManager).setApplicationIcon(app, ColorDrawable())

        // The first query from the unknown app is refused, and autorizando() is then expected to
        // report that app as asking.
        assertNull(query())
        assertEquals(setOf(app), Integradores(CPF, context).autorizando())
        // The notification should lead through login and the dashboard to the authorisation
        // screen, and it is gone once handled.
        val activity = dashboardAfterLogin(notification("integradores")!!).next(IntegradoresActivity::class.java)
        assertNull(notification("integradores"))
        val list = activity.findViewById<ListView>(R.id.listaIntegradoresListView)
        assertEquals(listOf(label), list.names())
        answer(list, "Autorizar ou bloquear acesso?", DialogInterface.BUTTON_POSITIVE)
        // Once authorised, the app is expected to leave the pending list.
        assertEquals(listOf<String>(), list.names())

        query()!!.use { row ->
            assertEquals(listOf("id", "saldo_livre"), row.columnNames.toList())
            check(row.moveToFirst())
            assertEquals(CPF, row.getString(0))
        }
        // Switches the list to the authorised apps, where the negative button blocks the app.
        activity.findViewById<View>(R.id.autorizadosButton).performClick()
        frame()
        answer(list, "Bloquear acesso?", DialogInterface.BUTTON_NEGATIVE)
        assertNull(query())
    }
}
