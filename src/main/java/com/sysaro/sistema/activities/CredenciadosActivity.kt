package com.sysaro.sistema.activities

import android.os.Bundle
import android.widget.AutoCompleteTextView
import android.widget.ProgressBar
import com.sysaro.sistema.R
import com.sysaro.sistema.adapter.MunicipioAutocompleteAdapter
import com.sysaro.sistema.api.CredenciadoApi
import com.sysaro.sistema.api.exceptions.ExceptionWithMessage
import com.sysaro.sistema.core.data.Credenciado
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.core.util.CentralAvisosUtil
import com.sysaro.sistema.util.ActivityStarterUtil
import com.sysaro.sistema.util.LocationClient
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

/**
 * Map of the credenciados around the device's position, or around the municipality chosen in the
 * search. A tap on a marker opens that credenciado.
 */
class CredenciadosActivity : BaseActionBarActivity(), OnMapReadyCallback {
  private var map: GoogleMap? = null
  private val disposable = CompositeDisposable()
  private val api by lazy { CredenciadoApi(this, myApplication.server.apiService()) }
  private val locationClient by lazy { LocationClient(this) }

  private fun loadCredenciados(latitude: Double, longitude: Double) {
    // A new search replaces the one still running.
    disposable.clear()
    api.credenciados(latitude, longitude)
      .fromIoToMainThread()
      .subscribe { lce ->
        findViewById<ProgressBar>(R.id.act_credenciados_loading).visible(lce.loading)
        lce.error?.let {
          Timber.tag(javaClass.name).e(it)
          if (it is ExceptionWithMessage) it.showErrorMessage(this)
          else CentralAvisosUtil.show(this, it.message ?: "Erro ao buscar credenciados")
        }
        lce.content?.let { map?.showCredenciados(LatLng(latitude, longitude), it) }
      }
      .addToComposite(disposable)
  }

  private fun GoogleMap.showCredenciados(center: LatLng, list: List<Credenciado>) {
    clear()
    list.forEach { credenciado ->
      addMarker(
        MarkerOptions()
          .position(LatLng(credenciado.lat, credenciado.lng))
          .title(credenciado.name)
      )?.tag = credenciado
    }
    moveCamera(CameraUpdateFactory.newLatLngZoom(center, 13f))
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_credenciados)
    (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)

    val adapter = MunicipioAutocompleteAdapter(this, myApplication.server.apiService())
    val search = findViewById<AutoCompleteTextView>(R.id.act_credenciados_search)
    search.setAdapter(adapter)
    search.setOnItemClickListener { _, _, position, _ ->
      // The chosen municipality becomes the centre of the next search.
      val municipio = adapter.getMunicipio(position)
      hideKeyboard()
      if (municipio.Latitude != null && municipio.Longitude != null) {
        loadCredenciados(municipio.Latitude, municipio.Longitude)
      }
    }
  }

  override fun onMapReady(googleMap: GoogleMap) {
    map = googleMap
    googleMap.setOnMarkerClickListener { marker ->
      (marker.tag as? Credenciado)?.let { ActivityStarterUtil.credenciado(this, it) }
      true
    }
    locationClient.requestLocation { location ->
      location?.let { loadCredenciados(it.latitude, it.longitude) }
    }
  }

  override fun onDestroy() {
    disposable.dispose()
    super.onDestroy()
  }
}
