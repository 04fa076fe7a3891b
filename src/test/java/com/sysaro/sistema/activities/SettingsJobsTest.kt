/*
 * Checks the settings screen: its location switch writes the shared preference that
 * contractsLocalization reads, and a recreated activity still holds one preference list. The
 * preference list fills after setup, so the first test polls its rows before reading them.
 */
package com.sysaro.sistema.activities

import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import com.sysaro.sistema.R
import com.sysaro.sistema.push.AppTest
import com.sysaro.sistema.util.contractsLocalization
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** Settings: the switch that allows location on every contract, read where contracts ask for it. */
class SettingsJobsTest : AppTest() {

    @Test
    fun localizationSwitchAllowsLocationOnEveryContract() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.settings) as PreferenceFragmentCompat
        val list = fragment.listView
        waitUntil("the preferences") { list.column(android.R.id.title).contains("Localização") }
        val settings = PreferenceManager.getDefaultSharedPreferences(context)
        assertFalse(settings.contractsLocalization())

        // The row is found by its title rather than its position, and clicking it toggles the
        // switch.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(android.R.id.title).text.toString() == "Localização" }
        row.performClick()
        assertTrue(settings.contractsLocalization())
        assertTrue(fragment.findPreference<SwitchPreferenceCompat>("localization")!!.isChecked)
    }

    @Test
    fun rotatedScreenShowsOneList() {
        // recreate stands for a rotation, and a single child in the container means the fragment
        // was not added twice.
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().recreate().get()
        assertEquals(1, activity.findViewById<ViewGroup>(R.id.settings).childCount)
    }
}
