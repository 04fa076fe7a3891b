/*
 * Shows the app's preference screen. The activity inflates its layout, puts a SettingsFragment
 * built from the root_preferences XML into the settings container, and makes the action bar's up
 * arrow finish the activity.
 */
package com.sysaro.sistema.activities

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceFragmentCompat
import com.sysaro.sistema.R

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        // After recreation the fragment manager has already restored the list.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
                .add(R.id.settings, SettingsFragment())
                .commit()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    class SettingsFragment : PreferenceFragmentCompat() {

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow is handled here by finishing, so the user goes back to whichever screen
        // started this one. Every other item falls through to the default handling.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
