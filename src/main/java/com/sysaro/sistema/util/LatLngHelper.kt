/*
 * Computes the great-circle distance between two latitude/longitude points given in degrees, using
 * the spherical law of cosines, then scales it to kilometres by default, nautical miles for 'N',
 * or statute miles for any other unit.
 */
package com.sysaro.sistema.util

import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin

class LatLngHelper {

    fun distance(
        lat1: Double,
        lon1: Double,
        lat2: Double,
        lon2: Double,
        unit: Char = 'K'
    ): Double {
        val theta = lon1 - lon2
        var dist =
            sin(deg2rad(lat1)) * sin(deg2rad(lat2)) + cos(deg2rad(lat1)) * cos(deg2rad(lat2)) * cos(
                deg2rad(theta)
            )
        // Clamping keeps acos from returning NaN when rounding pushes the cosine just past ±1, as
        // with identical points.
        dist = acos(dist.coerceIn(-1.0, 1.0))
        dist = rad2deg(dist)
        dist *= 60 * 1.1515
        if (unit == 'K') {
            dist *= 1.609344
        } else if (unit == 'N') {
            dist *= 0.8684
        }
        return dist
    }

    private fun deg2rad(deg: Double): Double {
        return deg * Math.PI / 180.0
    }

    private fun rad2deg(rad: Double): Double {
        return rad * 180.0 / Math.PI
    }
}
