/*
 * Loads the page whose URL is the launching intent's data string into a full-screen WebView with
 * JavaScript enabled. It sends the user's CPF, registration id and a popup navbar marker as extra
 * HTTP request headers. An optional "title" extra sets the screen title.
 */
package com.sysaro.sistema.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sysaro.sistema.R;
import com.sysaro.sistema.ui.FullpageWebViewClient;

import java.util.HashMap;
import java.util.Map;

public class ViagemActivity extends BaseActionBarActivity {

    private final FullpageWebViewClient _webClient = new FullpageWebViewClient(this);

    private WebView _webView;
    private WebSettings _webSettings;

    /**
     * Needs _webView and _webSettings to be assigned first, so onCreate calls this only after
     * looking them up.
     */
    private void setWebView() {
        Intent intent = getIntent();
        String url = intent.getDataString();

        if (intent.hasExtra("title")) {
            setTitle(intent.getStringExtra("title"));
        }

        String currentUserCpf = userPreferences().getDefaultCPF();
        String regId = userPreferences().getRegId();

        // The client is attached before loadUrl so that the first load already goes through it.
        _webView.setWebViewClient(_webClient);
        _webSettings.setJavaScriptEnabled(true);

        // These are passed to loadUrl as additional HTTP headers, not as query parameters.
        Map<String, String> params = new HashMap<String, String>();
        params.put("navbar", "popup");
        params.put("cpf", currentUserCpf);
        params.put("regId", regId);
        _webView.loadUrl(url, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viagem_activity);

        _webView = (WebView) this.findViewById(R.id.webView);
        _webSettings = _webView.getSettings();

        setWebView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.viagem_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No menu item is handled here; every selection goes to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
