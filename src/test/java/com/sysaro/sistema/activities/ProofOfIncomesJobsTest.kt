/*
 * Tests RequestProofOfIncomesActivity against the fake backend. open registers, grants storage
 * write permission and starts the screen, and its file list fills asynchronously with one checkbox
 * row per file. The download button fetches the checked file and saves it in the public Downloads
 * folder under the row's label, with spaces turned into underscores. It then finishes the screen
 * and opens the downloads view. With no "comprovantes" for the driver, the server's message is
 * shown, and confirming it closes the screen with RESULT_CANCELED.
 */
package com.sysaro.sistema.activities

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.os.Environment
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.sysaro.sistema.R
import com.sysaro.sistema.push.AppTest
import com.sysaro.sistema.push.CPF
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** The proof-of-income files: listed, one checked and downloaded into Downloads. */
class ProofOfIncomesJobsTest : AppTest() {

    private fun open(): RequestProofOfIncomesActivity {
        register()
        // The permission is granted before setup, so the screen has it from the start.
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return Robolectric.buildActivity(RequestProofOfIncomesActivity::class.java).setup().get()
    }

    @Test
    fun theCheckedFileIsSavedInDownloadsWhichOpens() {
        val activity = open()
        val files = activity.findViewById<RecyclerView>(R.id.files_list)
        fun rows() = files.rows().map { it as CheckBox }
        waitUntil("the files") { rows().size == 2 }
        // The labels are expected in the server's order.
        assertEquals(listOf("Transportes Alfa", "Embarcadora Sul"), rows().map { it.text.toString() })

        rows()[0].performClick()
        activity.findViewById<View>(R.id.download_files).performClick()
        waitUntil("the download") { activity.isFinishing }

        // The backend receives the file name of the checked row, not its label.
        assertEquals("rendimentos-2023.pdf",
            backend.lastRequest("mobile/comprovantederendimentos/downloaddocumento").param("NomeArquivo"))
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Transportes_Alfa.pdf")
        assertTrue(saved.readText().contains("Comprovante de rendimentos 2023"))
        // After saving, the downloads view is started with VIEW_DOWNLOADS.
        assertEquals("android.intent.action.VIEW_DOWNLOADS", shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun fileIsSavedAfterATapWithNoneCheckedAndAfterLeavingTheScreen() {
        register()
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val controller = Robolectric.buildActivity(RequestProofOfIncomesActivity::class.java).setup()
        // Runs the screen through leaving and returning, so the list and the download must still
        // work afterwards.
        controller.pause().stop().restart().start().resume()
        val activity = controller.get()
        val files = activity.findViewById<RecyclerView>(R.id.files_list)
        waitUntil("the files") { files.rows().size == 2 }

        val download = activity.findViewById<View>(R.id.download_files)
        download.performClick()
        // A tap with nothing checked downloads nothing and leaves the button enabled.
        assertTrue(download.isEnabled)
        files.rows()[1].performClick()
        download.performClick()
        waitUntil("the download") { activity.isFinishing }
        // Checking the second row saves the 2022 proof as Embarcadora_Sul.pdf.
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Embarcadora_Sul.pdf")
        assertTrue(saved.readText().contains("Comprovante de rendimentos 2022"))
    }

    @Test
    fun withNoFilesTheServersMessageClosesTheScreen() {
        // Removing the driver's comprovantes makes the server answer with no records.
        backend.driver(CPF).remove("comprovantes")
        val activity = open()
        waitUntil("the message") { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("Nenhum registro de rendimento foi encontrado", latestDialog().message.toString())

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // frame() runs before the check, so the dismissal can finish the screen.
        frame()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
