/*
 * Packs a place's id and name into one pipe-separated request id and splits such ids back into
 * their parts.
 */
package com.sysaro.sistema.services

data class Place(val lat: Double, val long: Double, val id: String, val name: String, val precision: Float = 1500F) {
    fun formatRequestId() : String {
        return "$id|$name"
    }

    companion object {
        fun getId(requestId: String): String {
            val parts = requestId.split("|")
            return if (parts.isNotEmpty()) parts[0] else "invalid id"

        }

        /**
         * For example, "7|Clinic" gives "Clinic", while an id with no pipe gives "invalid name".
         */
        fun getName(requestId: String): String {
            val parts = requestId.split("|")
            return if (parts.size > 1) parts[1] else "invalid name"
        }
    }
}
