/*
 * Tests the map of credenciados around the user and one credenciado's detail screen. openMap
 * drives the whole entry. The first start is refused with the blocked-GPS dialog. Once fine
 * location is granted and the GPS provider is enabled, the second start goes through. The map
 * screen is built from the intent that start recorded, given window focus and handed the host's
 * map. Each test then reads markers and the camera from that shared host, waiting because markers
 * arrive asynchronously.
 */
package com.sysaro.sistema.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.LocationManager
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import com.sysaro.sistema.R
import com.sysaro.sistema.push.AppTest
import com.sysaro.sistema.util.ActivityStarterUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The map of credenciados around the user, and one credenciado's detail; the map's renderer is MapHost. */
class CredenciadosJobsTest : AppTest() {

    /**
     * JUnit builds a new instance of the class for each test, so each test gets its own host and
     * its own markers and camera.
     */
    private val host by lazy { MapHost() }

    /** Opens the map as the dashboard does, refused until the GPS is allowed, and hands it the map. */
    private fun openMap(): CredenciadosActivity {
        register()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActivityStarterUtil.credenciadosAoRedor(caller)
        // Before the permission, starting the map must show the blocked-GPS dialog rather than
        // open the screen.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.startsWith("Acesso ao GPS está bloqueado."))

        // Both the runtime permission and an enabled GPS provider are set before the map is asked
        // for again.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(context.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        ActivityStarterUtil.credenciadosAoRedor(caller)
        // The screen is built from the intent the caller started, so it gets whatever extras the
        // starter put in.
        val activity = Robolectric.buildActivity(CredenciadosActivity::class.java, shadowOf(caller).nextStartedActivity)
            .setup().windowFocusChanged(true).get()
        // The activity draws on the host's map; markers land later, hence the wait that follows.
        activity.onMapReady(host.map)
        waitUntil("the credenciados around the user") { host.markers.isNotEmpty() }
        return activity
    }

    @Test
    fun mapShowsCredenciadosAroundTheUserThenAroundTheChosenMunicipality() {
        val activity = openMap()
        assertEquals(listOf("Posto Alfa", "Posto Beta"), host.markers.map { it.options.title })
        assertTrue(host.camera!!, host.camera!!.startsWith("newLatLngZoom[lat/lng: (-25.43,-49.27)"))

        val search = activity.findViewById<AutoCompleteTextView>(R.id.act_credenciados_search)
        search.requestFocus()
        frame()
        search.setText("Sao Paulo")
        // Each poll advances a frame so the filtering can run. The unaccented "Sao Paulo" still
        // finds "São Paulo/SP".
        waitUntil("the municipality") { frame(); search.adapter.count > 0 }
        // Robolectric's window tells the text view it is gone, so the list the filter would drop down opens here.
        search.showDropDown()
        frame()
        assertEquals("São Paulo/SP", search.adapter.getItem(0))
        // Selecting row 0 and completing is what picking the suggestion does; the markers and
        // camera then move to that municipality.
        search.listSelection = 0
        search.performCompletion()

        waitUntil("the credenciados of São Paulo") { host.markers.map { it.options.title } == listOf("Posto Delta") }
        assertTrue(host.camera!!, host.camera!!.startsWith("newLatLngZoom[lat/lng: (-23.5505,-46.6333)"))
    }

    @Test
    fun markerOpensTheCredenciadoWhoseButtonsOpenGmapsWazeAndTheDialer() {
        val activity = openMap()
        // tap is true when the marker's click was handled; the detail screen is then the next
        // started activity.
        assertTrue(host.tap(host.markers.first { it.options.title == "Posto Alfa" }))

        val detail = Robolectric.buildActivity(CredenciadoActivity::class.java, shadowOf(activity).nextStartedActivity)
            .setup().get()
        assertEquals("Posto Alfa", detail.findViewById<TextView>(R.id.credenciado_title).text.toString())
        assertEquals("Endereço: Av. das Torres, 1500", detail.findViewById<TextView>(R.id.credenciado_address).text.toString())
        assertEquals("Facilidades: Diesel S10, Restaurante, Banho",
            detail.findViewById<TextView>(R.id.credenciado_facilidades).text.toString())

        // Clicks a button and takes the next intent Robolectric recorded, without launching
        // anything.
        fun opened(button: Int): Intent {
            detail.findViewById<View>(button).performClick()
            return shadowOf(detail).nextStartedActivity
        }
        val gmaps = opened(R.id.credenciado_action_gmaps)
        assertEquals(Intent.ACTION_VIEW, gmaps.action)
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=-25.43,-49.27", gmaps.dataString)
        assertEquals("https://waze.com/ul?ll=-25.43,-49.27&navigate=yes", opened(R.id.credenciado_action_waze).dataString)
        // The phone container, not a separate button, opens the dialer with the number as written.
        val dial = opened(R.id.credenciado_phone_container)
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:(41) 3333-1000", dial.dataString)
    }
}
