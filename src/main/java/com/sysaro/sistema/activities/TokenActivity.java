/*
 * Shows the current user's token values. It refreshes them whenever the global token listener
 * fires. When a pending TOKEN next-activity carries JSON details, it replaces the message with
 * those details.
 */
package com.sysaro.sistema.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.sysaro.sistema.R;
import com.sysaro.sistema.core.NextActivity;
import com.sysaro.sistema.core.objects.Listener;
import com.sysaro.sistema.core.objects.Token;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TokenActivity extends BaseActionBarActivity {

    /**
     * Kept as a field so the same instance can be unregistered in onDestroy.
     */
    private Listener<Token> _tokenListener;

    private TextView _numeroTextView;
    private TextView _compraEditText;
    private TextView _confirmacaoEditText;
    private TextView _mensagemTextView;

    /**
     * Fills the four views from the token and dismisses the "token" notification with id 1. Empty
     * compra or confirmacao values are shown as "--". The message is cleared unless
     * mostrarMensagem is true. A null token is logged and changes nothing.
     */
    private void updateViewTokens(Token token, boolean mostrarMensagem) {

        if (token == null) {
            Timber.tag(TokenActivity.class.getCanonicalName()).e(new RuntimeException("Didn't showed token because token came null"));
            return;
        }

        String numero = token.getNumero();
        String compra = token.getCompra();
        String confirmacao = token.getConfirmacao();
        String mensagem = token.getMensagem();

        compra = (compra.isEmpty() ? "--" : compra);
        confirmacao = (confirmacao.isEmpty() ? "--" : confirmacao);

        _numeroTextView.setText(numero);
        _compraEditText.setText(compra);
        _confirmacaoEditText.setText(confirmacao);
        if (mostrarMensagem) {
            _mensagemTextView.setText(mensagem);
        } else {
            _mensagemTextView.setText("");
        }

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel("token", 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.token_activity);

        // Live updates never show the message. Only the launch path can show details.
        this._tokenListener = (Token currentToken) -> updateViewTokens(currentToken, false);

        String currentCPF = userPreferences().getDefaultCPF();
        NextActivity nextActivity = global().getNextActivity(currentCPF);
        // Only a pending TOKEN action is used. The TOKEN entry is cleared on the next line either
        // way, so its details are shown at most once.
        if (!nextActivity.getName().equals(NextActivity.TOKEN)) {
            nextActivity = null;
        }
        global().clearNextActivity(currentCPF, NextActivity.TOKEN);

        // Registered before the views are looked up. The views are set a few lines later, before
        // onCreate returns.
        global().registerOnTokenChangeListener(this._tokenListener);

        _numeroTextView = (TextView) findViewById(R.id.numero_token);
        _compraEditText = (TextView) findViewById(R.id.token_compra);
        _confirmacaoEditText = (TextView) findViewById(R.id.token_confirmacao);
        _mensagemTextView = (TextView) findViewById(R.id.mensagem);

        Token token = userPreferences().getToken(currentCPF);

        // For example, params {"details":["Loja X","R$ 10"]} produce the message "Loja X\nR$ 10".
        if (nextActivity != null && !nextActivity.getParams().isEmpty()) {
            try {
                JSONObject json = new JSONObject(nextActivity.getParams());
                JSONArray detalhesJson = json.getJSONArray("details");
                String[] detalhes = new String[detalhesJson.length()];
                for (int i = 0, c = detalhesJson.length(); i < c; i++) {
                    detalhes[i] = detalhesJson.getString(i);
                }

                // Shows the token first, then the message is overwritten with the joined details
                // below.
                updateViewTokens(token, true);

                char separador = '\n';
                String detalhesStr = StringUtils.join(detalhes, separador);
                _mensagemTextView.setText(detalhesStr);

            } catch (JSONException ex) {
                // Malformed params or a missing "details" array fall back to showing the token
                // without a message.
                updateViewTokens(token, false);
            }
        } else {
            updateViewTokens(token, false);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the listener stops receiving token changes
        // after this activity is destroyed.
        global().unregisterOnTokenChangeListener(this._tokenListener);
    }
}
