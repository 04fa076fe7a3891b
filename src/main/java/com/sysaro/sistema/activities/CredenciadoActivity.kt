/*
 * Shows the details of a Credenciado, passed as a Parcelable extra under KEY_CREDENCIADO, over a
 * transparent window background. Without the extra the layout stays as inflated. With it,
 * fillScreen sets the title and reveals the address, phone and facilities sections only for values
 * that are present, attaching the map, navigation and dial actions to them.
 */
package com.sysaro.sistema.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.sysaro.sistema.R
import com.sysaro.sistema.core.data.Credenciado
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.util.IntentUtil

import kotlinx.android.synthetic.main.activity_credenciado.*

const val KEY_CREDENCIADO = "KeyCredenciado"

class CredenciadoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credenciado)
        window.setBackgroundDrawableResource(android.R.color.transparent)

        val extras = intent?.extras

        (extras?.getParcelable<Credenciado>(KEY_CREDENCIADO))?.let {credenciado ->
            fillScreen(credenciado)
        }
    }

    private fun fillScreen(credenciado: Credenciado){
        credenciado_title.text = credenciado.name

        // The Google Maps and Waze buttons sit in the actions block, so they appear only with a
        // non-blank address, and both open at the credenciado's lat and lng.
        if(!credenciado.address.isBlank()){
            credenciado_actions.visible()
            credenciado_address.visible()
            credenciado_address.text = getString(R.string.address, credenciado.address)


            credenciado_action_gmaps.setOnClickListener {
                IntentUtil(this).openGmaps(credenciado.lat, credenciado.lng)
            }

            credenciado_action_waze.setOnClickListener {
                IntentUtil(this).openWaze(credenciado.lat, credenciado.lng)
            }
        }

        if(!credenciado.phone.isBlank()){
            credenciado_phone_container.visible()
            credenciado_phone.text = getString(R.string.phone, credenciado.phone)


            credenciado_phone_container.setOnClickListener{
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                val callIntent = Intent(Intent.ACTION_DIAL)
                callIntent.data = Uri.parse("tel:${credenciado.phone}")
                startActivity(callIntent)
            }
        }
        if(credenciado.facilities.isNotEmpty()){
            credenciado_facilidades.visible()
            // Example: two facilities "A" and "B" are joined as "A, B" and inserted into the
            // facilities string.
            credenciado_facilidades.text = getString(R.string.facilities, credenciado.facilities.joinToString(", "))
        }
    }
}
