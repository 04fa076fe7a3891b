/*
 * Shows the e-seguro terms page in a WebView and sends the user's choice back to the caller. The
 * page comes from the API base URL plus a path given in the intent. Every navigation goes through
 * a custom WebViewClient, which records opcao=Aceitou or opcao=Recusou from the URL into answer.
 * Once a Mobile/Formulario URL is reached, the client finishes the activity with RESULT_OK,
 * carrying the contract and answer. Identity headers are sent only to URLs with the base URL's
 * scheme and host.
 */
package com.sysaro.sistema.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.sysaro.sistema.BuildConfig
import com.sysaro.sistema.R
import com.sysaro.sistema.core.Constantes
import com.sysaro.sistema.core.extensions.hide
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.database.model.Contrato
import kotlinx.android.synthetic.main.activity_eseguro_terms.*
import java.util.HashMap

/**
 * Intent keys and request code shared with ESeguroActivity, which checks ESEGURO_ACT_RESULT_ID and
 * reads the contract and answer extras.
 */
const val KEY_ESEGURO_CONTRACT = "KeyESeguroContract"
const val KEY_ESEGURO_ANSWER = "KeyESeguroAnswer"
const val KEY_ESEGURO_TERMS_URL = "KeyESeguroTermsUrl"
const val ESEGURO_ACT_RESULT_ID = 1001

class ESeguroTermsActivity : BaseActionBarActivity() {
    private val userData by lazy { userPreferences() }
    private lateinit var contract: Contrato

    /**
     * Stays NoAnswer unless a visited URL carried a choice, and the caller then ignores the
     * result.
     */
    private var answer = "NoAnswer"

    private val termsBaseUrl = BuildConfig.API_URL

    /**
     * A getter, so each load builds a new map from the current preference values.
     */
    private val headers: HashMap<String, String>
        get() = HashMap<String, String>().apply {
            put("plataforma", "Android")
            put("versao", Constantes.Versao)
            put("id", userData.regId)
            put("cpf", userData.defaultCPF)
        }

    private fun setupLoading() {
        val webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                loadPage(view, url)
                checkIfFinished(url)
                return true
            }

            // This overload is used from API 24; the String overload serves older devices. Both
            // return true, so the client loads every URL itself instead of letting the WebView
            // navigate.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url = request?.url?.toString()
                checkIfFinished(url)
                loadPage(view, url)
                return true
            }

            private fun loadPage(view: WebView?, url: String?) {
                val base = Uri.parse(termsBaseUrl)
                val target = url?.let { Uri.parse(it) }
                if (target != null && target.scheme == base.scheme && target.host.equals(base.host, ignoreCase = true)) {
                    view?.loadUrl(url, headers)
                } else {
                    view?.loadUrl(url, HashMap<String, String>())
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                act_eseguro_terms_webview_loading.visible()
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                act_eseguro_terms_webview_loading.hide()
                super.onPageFinished(view, url)
            }

            private fun checkIfFinished(url: String?) {
                if (url!!.contains("opcao=Aceitou")) answer = "Accepted"
                if (url.contains("opcao=Recusou")) answer = "Rejected"

                // The first test already matches the thank-you page, so any Mobile/Formulario URL
                // ends the screen with whatever answer has been recorded so far, including one
                // from this same URL.
                if (url.contains("Mobile/Formulario") || url.contains("Mobile/Formulario/Obrigado")) {
                    val intent = Intent()
                    intent.putExtra(KEY_ESEGURO_CONTRACT, contract)
                    intent.putExtra(KEY_ESEGURO_ANSWER, answer)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
        act_eseguro_terms_webview.webViewClient = webViewClient
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_eseguro_terms)
        setupLoading()

        val termsUrl = intent.getStringExtra(KEY_ESEGURO_TERMS_URL)
        // Read before any navigation can reach checkIfFinished, which puts contract in the result;
        // a missing extra throws here.
        contract = intent.getParcelableExtra(KEY_ESEGURO_CONTRACT)!!

        act_eseguro_terms_webview.loadUrl("$termsBaseUrl$termsUrl", headers)
        act_eseguro_terms_webview.settings.javaScriptEnabled = true
    }
}
