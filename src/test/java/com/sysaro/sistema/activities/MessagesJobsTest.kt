/*
 * Tests MensagensActivity against the fake backend. centralSends appends a message to the driver's
 * "mensagens" array, open registers and starts the screen, and rows reads each row's text as
 * drawn. Received messages end in "] -> text" and sent ones in "] <- text". A SaldoLivre message
 * stays hidden until the automatic-messages box is ticked, and blank text is not sent. A Result of
 * 1 with an empty ResultMensagem shows a default error text.
 */
package com.sysaro.sistema.activities

import android.app.ProgressDialog
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.google.gson.JsonObject
import com.sysaro.sistema.R
import com.sysaro.sistema.push.AppTest
import com.sysaro.sistema.push.CPF
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** The chat with the central: messages downloaded and shown, and a message sent. */
class MessagesJobsTest : AppTest() {

    /** A message the central has just left for the driver. */
    private fun centralSends(type: String, text: String) {
        val message = JsonObject()
        // The id is "new-" followed by the type, so the two messages sent in one test get distinct
        // ids.
        message.addProperty("entityId", "new-$type")
        // Dated five minutes ago, in the yyyy-MM-dd'T'HH:mm:ss shape with no zone or fraction of a
        // second.
        message.addProperty("date", LocalDateTime.now().minusMinutes(5).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")))
        message.addProperty("type", type)
        message.addProperty("message", text)
        backend.driver(CPF).getAsJsonArray("mensagens").add(message)
    }

    private fun open(): MensagensActivity {
        register()
        return Robolectric.buildActivity(MensagensActivity::class.java).setup().get()
    }

    private fun MensagensActivity.rows(): List<String> {
        val list = findViewById<ListView>(R.id.listaNotificacoes)
        // Rows are rebuilt from the adapter on every call, so they reflect the current filter.
        return (0 until list.adapter.count).map {
            list.adapter.getView(it, null, list).findViewById<TextView>(R.id.Mensagem).text.toString()
        }
    }

    @Test
    fun newMessagesAreDownloadedAndShownWithAutomaticOnesOnRequest() {
        centralSends("LivreRecebida", "Carga liberada no pátio 3")
        centralSends("SaldoLivre", "Abastecimento de R$ 100,00 no Posto Alfa.")
        val activity = open()

        waitUntil("the downloaded message") { activity.rows().any { it.endsWith("] -> Carga liberada no pátio 3") } }
        // The SaldoLivre message counts as automatic and is hidden until the checkbox is ticked.
        assertFalse(activity.rows().any { it.contains("Abastecimento") })

        activity.findViewById<CheckBox>(R.id.check_show_auto_messages).performClick()
        assertTrue(activity.rows().any { it.endsWith("] -> Abastecimento de R$ 100,00 no Posto Alfa.") })
    }

    @Test
    fun aMessageIsSentAndAnEmptyOneIsNot() {
        val activity = open()
        val text = activity.findViewById<EditText>(R.id.messageEditText)
        val send = activity.findViewById<android.view.View>(R.id.send_button)

        text.setText("   ")
        send.performClick()
        // Whitespace-only text is not sent and stays in the box.
        assertEquals("   ", text.text.toString())

        text.setText(" Chego às 15h ")
        send.performClick()
        // The text is trimmed before sending, so " Chego às 15h " reaches the backend as "Chego às
        // 15h", and the box is cleared.
        assertEquals("", text.text.toString())
        waitUntil("the sent message") { activity.rows().any { it.endsWith("] <- Chego às 15h") } }
        // The path is compared ignoring case.
        val sent = backend.requests().filter { it.path().equals("mobile/mensagem/index", true) }
        assertEquals(listOf("Chego às 15h"), sent.map { it.param("mensagem") })
        // The backend is expected to store the sent message with type LivreEnviada.
        assertEquals("LivreEnviada", backend.driver(CPF).getAsJsonArray("mensagens").last().asJsonObject["type"].asString)
    }

    @Test
    fun aMessageRefusedWithoutAReasonIsShownAsNotSent() {
        centralSends("LivreRecebida", "Carga liberada no pátio 3")
        val activity = open()
        waitUntil("the downloaded message") { activity.rows().any { it.endsWith("] -> Carga liberada no pátio 3") } }
        // The backend gives this reply only for the block: Result 1 with an empty ResultMensagem.
        backendAnswering(200, """{"Result":1,"ResultMensagem":""}""") {
            activity.findViewById<EditText>(R.id.messageEditText).setText("Chego às 15h")
            activity.findViewById<android.view.View>(R.id.send_button).performClick()
            // Waits past the progress dialog until the answer dialog is shown.
            waitUntil("the answer shown") { shownDialog()?.let { it !is ProgressDialog } == true }
        }
        // With no reason given, the default "Tente novamente mais tarde." follows the prefix.
        assertEquals("Erro ao enviar mensagem: Tente novamente mais tarde.", dialogText())
    }
}
