package com.sysaro.sistema.activities

import android.content.DialogInterface
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.sysaro.sistema.R
import com.sysaro.sistema.legacy.Integradores
import com.sysaro.sistema.legacy.IntegradoresActivity
import com.sysaro.sistema.push.AppTest
import com.sysaro.sistema.push.CPF
import com.sysaro.sistema.util.getGlobalPreferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The apps that ask to read this user's data: one awaiting evaluation is authorised. */
class IntegradoresJobsTest : AppTest() {

    private val app = "com.example.frota"

    private fun ListView.names(): List<String> =
        (0 until adapter.count).map { adapter.getView(it, null, this).findViewById<TextView>(R.id.PackageName).text.toString() }

    @Test
    fun anAppAwaitingEvaluationIsAuthorised() {
        register()
        val label = "Frota Rastreio"
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = app
            applicationInfo = ApplicationInfo().apply { packageName = app; name = label; nonLocalizedLabel = label }
        })
        shadowOf(context.packageManager).setApplicationIcon(app, ColorDrawable())
        context.getGlobalPreferences().edit().putStringSet("${CPF}_integradores_autorizando", setOf(app)).commit()

        val activity = Robolectric.buildActivity(IntegradoresActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.listaIntegradoresListView)
        assertEquals(listOf(label), list.names())

        shadowOf(list).performItemClick(0)
        assertEquals("Autorizar ou bloquear acesso?", latestDialog().title.toString())
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        frame()

        assertEquals(setOf(app), Integradores(CPF, context).autorizados())
        assertEquals(listOf<String>(), list.names())
        activity.findViewById<View>(R.id.autorizadosButton).performClick()
        assertEquals(listOf(label), list.names())
    }
}
