/*
 * Stores positions in the local database, opens LocalizationActivity and hands it MapHost's
 * GoogleMap. The test then reads the markers, polyline and camera update the activity produced.
 * The count label is polled because loading is asynchronous. pickStart opens the start-date
 * picker, moves it a number of days back and confirms. The second test checks that a start picked
 * before onMapReady, or after the screen is paused, stopped and resumed, still reaches the map.
 */
package com.sysaro.sistema.activities

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import com.sysaro.sistema.R
import com.sysaro.sistema.database.database.LocalizationDatabase
import com.sysaro.sistema.database.model.Localization
import com.sysaro.sistema.push.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** The map of the stored positions of a date range; the map's renderer is MapHost. */
class PositionsMapJobsTest : AppTest() {

    @Test
    fun todaysPositionsAreMarkedAndJoinedAndAnEarlierStartShowsMore() {
        val positions = LocalizationDatabase(context)
        val now = System.currentTimeMillis()
        // 86_400_000 ms is one day, so this position is three days old and outside the first
        // range; the other two are from the last second.
        positions.create(Localization(now - 3 * 86_400_000L, -23.55, -46.63))
        positions.create(Localization(now - 1000, -25.43, -49.27))
        positions.create(Localization(now, -25.5, -49.3))
        val host = MapHost()
        val activity = Robolectric.buildActivity(LocalizationActivity::class.java).setup().get()
        activity.onMapReady(host.map)
        val count = activity.findViewById<TextView>(R.id.act_localization_showing_count)

        // At first only today's two positions are counted.
        waitUntil("today's positions") { count.text.toString() == "Mostrando 2 localizações" }
        assertEquals(2, host.markers.size)
        // A single polyline joins them oldest first: the one from a second ago, then the one from
        // now.
        assertEquals(listOf(LatLng(-25.43, -49.27), LatLng(-25.5, -49.3)), host.lines.single().points)
        // The camera is fitted to bounds. MapHost records each update as its factory call, so the
        // prefix names the call, and the full string is the failure message.
        assertTrue(host.camera!!, host.camera!!.startsWith("newLatLngBounds"))

        activity.pickStart(daysAgo = 3)
        waitUntil("the positions since then") { count.text.toString() == "Mostrando 3 localizações" }
        assertEquals(3, host.markers.size)
    }

    @Test
    fun aStartPickedBeforeTheMapIsReadyOrAfterComingBackIsShown() {
        val positions = LocalizationDatabase(context)
        val now = System.currentTimeMillis()
        positions.create(Localization(now - 3 * 86_400_000L, -23.55, -46.63))
        positions.create(Localization(now, -25.5, -49.3))
        val host = MapHost()
        val screen = Robolectric.buildActivity(LocalizationActivity::class.java).setup()
        val activity = screen.get()
        val count = activity.findViewById<TextView>(R.id.act_localization_showing_count)

        // When a start is picked before onMapReady, the count updates at once and the markers
        // follow once the map arrives.
        activity.pickStart(daysAgo = 3)
        waitUntil("the positions since then") { count.text.toString() == "Mostrando 2 localizações" }
        activity.onMapReady(host.map)
        waitUntil("them on the map") { host.markers.size == 2 }

        // After the screen comes back, picking today leaves only the latest position.
        screen.pause().stop().restart().resume()
        activity.pickStart(daysAgo = 0)
        waitUntil("today's position") { count.text.toString() == "Mostrando 1 localizações" }
        assertEquals(1, host.markers.size)
    }

    private fun LocalizationActivity.pickStart(daysAgo: Int) {
        findViewById<View>(R.id.act_localization_init_date).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Adding negative days rolls across month and year, so three days before the 2nd lands in
        // the previous month.
        val start = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -daysAgo) }
        picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH))
        // Only the positive button applies the picked date.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }
}
