/*
 * Sends a form POST to the action URL off the main thread and hands the parsed JSON object back on
 * the UI thread. The constructor seeds the form map with platform, id and version entries, and
 * addParam adds to that same map, so extra fields must be added before execute runs
 * doInBackground. An offline device gets a built reply instead of a request. Failures leave the
 * result null and keep the exception for the callback to inspect.
 */
package com.sysaro.sistema.api.tasks

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask

import com.sysaro.sistema.core.Constantes
import com.sysaro.sistema.core.objects.CallbackListener
import com.sysaro.sistema.core.util.isNetworkAvailable

import com.github.kevinsawicki.http.HttpRequest
import timber.log.Timber

import org.json.JSONObject

import java.util.HashMap

open class WebTask : AsyncTask<Void, String, JSONObject> {
    @SuppressLint("StaticFieldLeak")
    private val context: Context
    private val action: String
    private var params: MutableMap<String, String>? = null
    private var _callback: CallbackListener<WebTask>? = null
    var response: JSONObject? = null
        private set
    var exception: Exception? = null
        private set

    constructor(context: Context, action: String, regId: String) : super() {
        this.context = context
        this.action = action
        this.createParams(regId)
    }

    constructor(context: Context, action: String, regId: String, callback: CallbackListener<WebTask>) : this(context, action, regId) {
        _callback = callback
    }

    private fun buildUnconnectedJsonResponse(): JSONObject {
        val json = JSONObject()
        try {
            // Result 2 with a user-facing message marks the offline case, so listeners can read it
            // like a server reply.
            json.put("Result", 2)
            json.put("ResultMensagem", "Você não está conectado a internet. Tente novamente após se conectar a internet novamente.")
        } catch (ex: Exception) {
            Timber.tag(this.javaClass.name).e(ex)
        }

        return json
    }

    private fun createParams(id: String) {
        this.params = HashMap()
        this.params!![Constantes.HEADER_PLATAFORMA] = "Android"
        this.params!![Constantes.HEADER_ID] = id
        this.params!![Constantes.HEADER_VERSAO] = Constantes.Versao
    }

    fun addParam(key: String, value: String) {
        // A key equal to one of the seeded header keys replaces that header's value.
        params!![key] = value
    }

    override fun doInBackground(vararg voids: Void): JSONObject? {

        if (!context.isNetworkAvailable()) {
            return buildUnconnectedJsonResponse()
        }

        var responseStr: String? = null
        // This local shadows the response property, which is only set later in onPostExecute.
        var response: JSONObject? = null
        try {
            val request = HttpRequest.post(action)
            request.form(params)
            responseStr = request.body()
            // A null or empty body gives a null result instead of a JSON parse error.
            if (!(responseStr == null || responseStr.length == 0)) {
                response = JSONObject(responseStr)
            }
        } catch (ex: Exception) {
            // Kept for the callback, since a failed request still reaches onPostExecute with a
            // null result.
            exception = ex
            Timber.tag(this.javaClass.name).e(RuntimeException("Error calling url $action error: $ex"))
        }

        return response

    }

    /**
     * Runs on the UI thread. The callback fires even when result is null, so listeners must check
     * response and exception themselves.
     */
    override fun onPostExecute(result: JSONObject?) {
        this.response = result

        if(this.response != null)
            Timber.tag(this.javaClass.name).d("web task post execute %s", this.response.toString())

        if(_callback != null)
            _callback!!.OnCallback(this)
    }
}
