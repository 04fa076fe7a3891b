// Hand-written stand-in for the kotlin-android-extensions synthetic accessors of layout/ranking_activity.xml
// (Activity receiver): one property per id its callers use.
package kotlinx.android.synthetic.main.ranking_activity

import android.app.Activity
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.sysaro.sistema.R

/**
 * Each read repeats findViewById; a missing id or another class fails at that read. The ranking_
 * prefix keeps these from clashing with the toolbar, tabs and container of activity_contrato, so
 * both can be imported into one file.
 */
val Activity.ranking_toolbar: Toolbar get() = findViewById(R.id.ranking_toolbar)
val Activity.ranking_tabs: TabLayout get() = findViewById(R.id.ranking_tabs)
val Activity.ranking_container: ViewPager get() = findViewById(R.id.ranking_container)
val Activity.ranking_loading: ProgressBar get() = findViewById(R.id.ranking_loading)
/**
 * The two buttons keep the act_ranking_ prefix used by the extract screen's ids.
 */
val Activity.act_ranking_extract_button: Button get() = findViewById(R.id.act_ranking_extract_button)
val Activity.act_ranking_rules_button: Button get() = findViewById(R.id.act_ranking_rules_button)
