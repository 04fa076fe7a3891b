/*
 * Declares a single callback for handing a Location to an implementer.
 */
package com.sysaro.sistema.activities

import android.location.Location

interface LocationAware {
    fun onLocationReceived(location: Location)
}
