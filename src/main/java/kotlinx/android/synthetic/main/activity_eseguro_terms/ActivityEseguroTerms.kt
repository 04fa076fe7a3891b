// Hand-written stand-in for the kotlin-android-extensions synthetic accessors of layout/activity_eseguro_terms.xml
// (Activity receiver): one property per id its callers use.
package kotlinx.android.synthetic.main.activity_eseguro_terms

import android.app.Activity
import android.webkit.WebView
import android.widget.ProgressBar
import com.sysaro.sistema.R

val Activity.act_eseguro_terms_webview: WebView get() = findViewById(R.id.act_eseguro_terms_webview)
val Activity.act_eseguro_terms_webview_loading: ProgressBar get() = findViewById(R.id.act_eseguro_terms_webview_loading)
