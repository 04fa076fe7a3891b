/*
 * Plots the stored positions for a day range on a map. The range lives in initDate and endDate,
 * which start as the current day. The date pickers change only the date fields of those calendars
 * and then call datesUpdated. datesUpdated rewrites both text fields, queries the database, and
 * passes each finished result to showLocalizations. getMapAsync delivers the map to onMapReady,
 * which runs the first query.
 */
package com.sysaro.sistema.activities

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.os.Bundle
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.sysaro.sistema.R
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.core.util.Formatters
import com.sysaro.sistema.database.database.LocalizationDatabase
import com.sysaro.sistema.database.model.Localization
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

/**
 * Plots the localizations stored between initDate and endDate as markers joined by a polyline.
 * Nothing is loaded until the map is ready or a date is picked.
 */
class LocalizationActivity : AppCompatActivity(), OnMapReadyCallback {
  private var map: GoogleMap? = null
  /**
   * Every query subscription from datesUpdated is added here and stays until onDestroy disposes
   * them all.
   */
  private val disposable = CompositeDisposable()
  /**
   * Lazy, so the database is built on the first query, once the activity has a context, and not at
   * construction.
   */
  private val database by lazy { LocalizationDatabase(this) }
  private var initDate: Calendar = Calendar.getInstance()
  private var endDate: Calendar = Calendar.getInstance()

  /**
   * Example: if the activity is built at 14:30:12, initDate becomes 00:00:00 and endDate 23:59:59
   * of that day. The pickers later keep these times.
   */
  init {
    // Default range: start to end of the current day
    initDate.set(Calendar.HOUR_OF_DAY, endDate.getMinimum(Calendar.HOUR_OF_DAY))
    initDate.set(Calendar.MINUTE, endDate.getMinimum(Calendar.MINUTE))
    initDate.set(Calendar.SECOND, endDate.getMinimum(Calendar.SECOND))
    endDate.set(Calendar.HOUR_OF_DAY, endDate.getMaximum(Calendar.HOUR_OF_DAY))
    endDate.set(Calendar.MINUTE, endDate.getMaximum(Calendar.MINUTE))
    endDate.set(Calendar.SECOND, endDate.getMaximum(Calendar.SECOND))
  }

  /**
   * Each call starts a new query from the current calendars, and earlier subscriptions stay in the
   * composite.
   */
  private fun datesUpdated() {
    findViewById<EditText>(R.id.act_localization_init_date).setText(Formatters.SimpleDateFormatterDia.format(initDate.time))
    findViewById<EditText>(R.id.act_localization_end_date).setText(Formatters.SimpleDateFormatterDia.format(endDate.time))
    database.all(initDate.time, endDate.time)
      .fromIoToMainThread()
      .subscribe { lce ->
        findViewById<ProgressBar>(R.id.act_localization_loading).visible(lce.loading)
        // Content is null while loading, so only a delivered result redraws the map and the count.
        // A date picked before the map is ready updates only the count; onMapReady draws it.
        lce.content?.let { content ->
          map?.showLocalizations(content)
          findViewById<TextView>(R.id.act_localization_showing_count).text = "Mostrando ${content.size} localizações"
        }
      }
      .addToComposite(disposable)
  }

  /**
   * Calendar and DatePickerDialog both count months from 0, so the month passes through unchanged;
   * March is 2 in both.
   */
  private fun showDatePicker(calendar: Calendar, listener: DatePickerDialog.OnDateSetListener) {
    val year = calendar.get(Calendar.YEAR)
    val month = calendar.get(Calendar.MONTH)
    val day = calendar.get(Calendar.DAY_OF_MONTH)
    DatePickerDialog(this, R.style.datepicker, listener, year, month, day).show()
  }

  private fun showEndDatePicker() {
    // Only year, month and day change, so the end keeps 23:59:59. Picking the 5th covers up to the
    // last second of the 5th.
    showDatePicker(endDate) { _, year, monthOfYear, dayOfMonth ->
      endDate.set(Calendar.YEAR, year)
      endDate.set(Calendar.MONTH, monthOfYear)
      endDate.set(Calendar.DAY_OF_MONTH, dayOfMonth)
      datesUpdated()
    }
  }

  private fun showInitDatePicker() {
    // The start likewise keeps 00:00:00, so the range opens at the first second of the picked day.
    showDatePicker(initDate) { _, year, monthOfYear, dayOfMonth ->
      initDate.set(Calendar.YEAR, year)
      initDate.set(Calendar.MONTH, monthOfYear)
      initDate.set(Calendar.DAY_OF_MONTH, dayOfMonth)
      datesUpdated()
    }
  }

  /**
   * Markers and the polyline follow list order, so the line joins points in the order the query
   * returns them. Each marker is titled with its time to the minute.
   */
  private fun GoogleMap.showLocalizations(list: List<Localization>) {
    val polylineOptions = PolylineOptions()
    val builder = LatLngBounds.builder()
    clear()
    // Clearing first means an empty range leaves a blank map. Returning here also avoids building
    // bounds with no points, which LatLngBounds.Builder rejects.
    if (list.isEmpty()) return
    list.forEach { localization ->
      val locationLatLng = LatLng(localization.latitude, localization.longitude)
      polylineOptions.add(locationLatLng)
      builder.include(locationLatLng)
      addMarker(
        MarkerOptions()
          .position(locationLatLng)
          .title(Formatters.SimpleDateFormatterMinuto.format(localization.date))
      )
    }
    addPolyline(polylineOptions)
    // Fits every point with 100 pixels of padding. A single point gives zero-size bounds centred
    // on it.
    moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100))
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_localization)
    (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
    findViewById<EditText>(R.id.act_localization_init_date).setOnClickListener {
      showInitDatePicker()
    }
    findViewById<EditText>(R.id.act_localization_end_date).setOnClickListener {
      showEndDatePicker()
    }
  }

  @SuppressLint("SetTextI18n")
  override fun onMapReady(googleMap: GoogleMap?) {
    // A null map is ignored, so map stays null and nothing is queried.
    if (googleMap == null) return
    map = googleMap
    // First load for the default day, now that results can be drawn.
    datesUpdated()
  }

  override fun onDestroy() {
    // This disposes every query and map update subscribed so far. A stopped screen keeps them, so
    // the dates picked after coming back are still shown.
    disposable.dispose()
    super.onDestroy()
  }
}
