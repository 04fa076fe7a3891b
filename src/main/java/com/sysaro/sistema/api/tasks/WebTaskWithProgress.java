/*
 * Adds a progress dialog to a WebTask. The dialog is created and shown in onPreExecute, its
 * message is replaced by the action title that the background step publishes, and it is dismissed
 * in onPostExecute. The other callbacks use _progressDialog, which stays null until onPreExecute
 * has run.
 */
package com.sysaro.sistema.api.tasks;

import android.app.Activity;
import android.app.ProgressDialog;

import com.sysaro.sistema.core.objects.CallbackListener;
import com.sysaro.sistema.core.util.ProgressDialogUtil;

import org.json.JSONObject;

public class WebTaskWithProgress extends WebTask {
    protected Activity _activity;
    private ProgressDialog _progressDialog;
    private final String _tituloAcao;

    public WebTaskWithProgress(String url, String loggedInToken, CallbackListener callbackListener, final Activity activity, final String tituloAcao ) {
        super(activity, url, loggedInToken, callbackListener);
        _activity = activity;
        _tituloAcao = tituloAcao;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        _progressDialog = ProgressDialogUtil.builder(_activity);
        _progressDialog.setMessage("Por favor aguarde...");
        _progressDialog.show();
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        // The published title reaches onProgressUpdate, which replaces the initial "Por favor
        // aguarde..." message.
        publishProgress(_tituloAcao);

        return super.doInBackground(params);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);

        // This assumes onPreExecute has already created the dialog.
        _progressDialog.dismiss();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);

        // An empty publish leaves the current message unchanged.
        if(values.length > 0)
            _progressDialog.setMessage(values[0]);
    }
}
