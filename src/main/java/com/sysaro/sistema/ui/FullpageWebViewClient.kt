package com.sysaro.sistema.ui

import android.app.Activity
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Loads every page the user navigates to in the same WebView of the given activity, so the page
 * keeps filling the screen instead of opening the browser.
 */
class FullpageWebViewClient(private val activity: Activity) : WebViewClient() {

    // The WebResourceRequest overload hands its URL to this one by default.
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.loadUrl(url)
        return true
    }
}
