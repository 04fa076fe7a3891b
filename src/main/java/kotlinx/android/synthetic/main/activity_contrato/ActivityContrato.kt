// Hand-written stand-in for the kotlin-android-extensions synthetic accessors of layout/activity_contrato.xml
// (Activity receiver): one property per id its callers use.
package kotlinx.android.synthetic.main.activity_contrato

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.sysaro.sistema.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.tabs: TabLayout get() = findViewById(R.id.tabs)
val Activity.container: ViewPager get() = findViewById(R.id.container)
