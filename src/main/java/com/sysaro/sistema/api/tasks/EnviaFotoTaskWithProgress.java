/*
 * Uploads the photo of a Digitalizacao together with the contract id and the capture coordinates,
 * with a progress dialog provided by the parent class. The whole request body, including the
 * compressed and base64-encoded image, is built in the constructor. When the task completes, it
 * shows a generic notice if there is no response, or the server's JSON result if Result is
 * non-zero.
 */
package com.sysaro.sistema.api.tasks;

import android.app.Activity;

import com.sysaro.sistema.api.UrlUtil;
import com.sysaro.sistema.core.objects.CallbackListener;
import com.sysaro.sistema.core.util.BitmapUtil;
import com.sysaro.sistema.core.util.ByteArrayUtil;
import com.sysaro.sistema.core.util.CentralAvisosUtil;
import com.sysaro.sistema.core.util.Formatters;
import com.sysaro.sistema.database.model.Digitalizacao;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class EnviaFotoTaskWithProgress extends WebTaskWithProgress {

    private final Digitalizacao _digitalizacao;
    private final String _tituloErro = "Erro ao enviar foto";


    public EnviaFotoTaskWithProgress(UrlUtil urlUtil, String loggedInToken, Activity _activity, String toastMessage, String contratoId, Digitalizacao digitalizacao, CallbackListener<EnviaFotoTaskWithProgress> callbackListener ) {
        super(urlUtil.Mobile_Mensagem_Foto(), loggedInToken, callbackListener, _activity, toastMessage);



        _digitalizacao = digitalizacao;
        File photo = digitalizacao.getFile();

        addParam("contratoId", contratoId);
        // With no photo file, only the contract id, latitude and longitude are sent.
        if(photo !=null) {
            addParam("filename", photo.getName());
            // The file is read, compressed by BitmapUtil, and base64-encoded in the constructor,
            // on whichever thread creates the task.
            addParam("foto", ByteArrayUtil.toBase64(BitmapUtil.compressImage(ByteArrayUtil.getFromFile(photo), 2, 60)));
        }
        addParam("latitude", Formatters.NumberFormatter.format(_digitalizacao.getLatitude()));
        addParam("longitude", Formatters.NumberFormatter.format(_digitalizacao.getLongitude()));
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);

        // A null result means no JSON came back, so the user only gets a generic "try again later"
        // notice.
        if(result == null) {
            CentralAvisosUtil.INSTANCE.show(_activity, _tituloErro, "Tente novamente mais tarde.");
            return;
        }

        // resultado starts at 0, so a response whose Result is missing or not an int counts as
        // success, and only a stack trace is printed.
        int resultado = 0;
        try {
            resultado = result.getInt("Result");
        } catch (JSONException e) {

            e.printStackTrace();
        }
        if(resultado != 0)
            CentralAvisosUtil.INSTANCE.showJsonResult(_activity, "", _tituloErro, result);
    }
}
