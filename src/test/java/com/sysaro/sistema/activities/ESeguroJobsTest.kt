/*
 * Checks the e-Seguro forms screen end to end. openForms registers, opens the list and waits for
 * its two contracts. answer taps a row, checks the request code of the terms screen it starts, and
 * reads the terms page itself with the headers the app gave the WebView. It then passes the link
 * for the chosen option to the app's WebViewClient and delivers the terms screen's result back to
 * the list. Each test checks the dialog text and the stored hasESeguro flag, and the refusal also
 * counts one contracts broadcast. closeDialog then waits for the answered form to leave the list.
 */
package com.sysaro.sistema.activities

import android.app.Activity
import android.content.DialogInterface
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.sysaro.sistema.R
import com.sysaro.sistema.database.database.ContractDatabase
import com.sysaro.sistema.push.AppTest
import com.sysaro.sistema.push.CPF
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.net.HttpURLConnection
import java.net.URI

/**
 * The e-Seguro forms and their terms. The WebView's renderer is the host: the test reads the page
 * the app asked for, with the headers it gave, and hands the link the user taps back to the app's
 * WebViewClient, as the WebView does.
 */
class ESeguroJobsTest : AppTest() {

    private lateinit var forms: ESeguroActivity
    private lateinit var list: RecyclerView

    private fun openForms() {
        register()
        forms = Robolectric.buildActivity(ESeguroActivity::class.java).setup().get()
        list = forms.findViewById(R.id.act_eseguro_list)
        // The list fills asynchronously, so the contract cells are polled until both are bound.
        // The asserted order puts contract 0005 in row 0 and 0001 in row 1, which the tests below
        // rely on.
        waitUntil("the forms with their contracts") { list.column(R.id.row_form_data_contract).size == 2 }
        assertEquals(listOf("e-Seguro do contrato 100000000005/0005", "e-Seguro do contrato 100000000001/0001"),
            list.column(R.id.row_form_data_title))
    }

    /** Taps the form's row, then the link of the answer on the terms page, and returns to the list. */
    private fun answer(row: Int, option: String) {
        list.getChildAt(row).performClick()
        // The row's click must start the terms screen for a result. The shadow hands back that
        // intent, so the terms activity can be built from it with the same extras.
        val started = shadowOf(forms).nextStartedActivityForResult
        assertEquals(ESEGURO_ACT_RESULT_ID, started.requestCode)
        val terms = Robolectric.buildActivity(ESeguroTermsActivity::class.java, started.intent).setup().get()
        val web = terms.findViewById<WebView>(R.id.act_eseguro_terms_webview)
        val page = shadowOf(web).lastLoadedUrl
        val headers = shadowOf(web).lastAdditionalHttpHeaders
        // The CPF header is asserted first because the request below replays these same headers to
        // fetch the page.
        assertEquals(CPF, headers["cpf"])

        // Robolectric's WebView loads nothing, so the page is read over a plain connection
        // carrying the headers the app passed with the URL.
        val connection = URI(page).toURL().openConnection() as HttpURLConnection
        headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
        val html = connection.inputStream.reader().readText()
        // Takes the first href that ends in opcao=<option>. The HTML escapes & as &amp;, so it is
        // unescaped before the link is resolved against the page's URL.
        val link = Regex("href=\"([^\"]*opcao=$option)\"").find(html)!!.groupValues[1].replace("&amp;", "&")
        val tapped = URI(page).resolve(link).toString()
        // The request reads as a user's tap in the main frame that is not a redirect, which is
        // what the client receives when the WebView follows a tapped link.
        web.webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(tapped)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = mapOf<String, String>()
        })

        // Handling the link must finish the terms screen with RESULT_OK. receiveResult then hands
        // its result intent to the forms screen, as the system does once the terms screen closes.
        assertTrue(terms.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(terms).resultCode)
        shadowOf(forms).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(terms).resultIntent)
    }

    private fun closeDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Closing the dialog is expected to reload the list with only the unanswered contract
        // left.
        waitUntil("the answered form to leave the list") { list.column(R.id.row_form_data_contract).size == 1 }
    }

    @Test
    fun acceptingTheTermsActivatesTheContractsInsurance() {
        openForms()
        answer(0, "Aceitou")

        assertEquals("e-Seguro ativado", latestDialog().title.toString())
        assertEquals("Sua viagem de Curitiba/PR para São Paulo/SP está coberta pelo e-Seguro.", latestDialog().message.toString())
        assertTrue(ContractDatabase(context).buscaPorCodigo("100000000005/0005")!!.hasESeguro)
        closeDialog()
    }

    @Test
    fun refusingTheTermsLeavesTheContractUninsured() {
        openForms()
        val contracts = ContractDatabase(context)
        // The flag is set on contract 0001 first, so the refusal has an active insurance to clear.
        contracts.update(contracts.buscaPorCodigo("100000000001/0001")!!.apply { hasESeguro = true })
        answer(1, "Recusou")

        assertEquals("O contrato 100000000001/0001 não será coberto pelo e-Seguro.", latestDialog().message.toString())
        assertFalse(contracts.buscaPorCodigo("100000000001/0001")!!.hasESeguro)
        // Exactly one contracts-update broadcast is expected from the refusal.
        assertEquals(1, broadcasts("com.sysaro.sistema.contractsUpdateBroadcast").size)
        closeDialog()
    }
}
