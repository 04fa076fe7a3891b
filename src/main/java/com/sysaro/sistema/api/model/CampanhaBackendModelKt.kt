@file:JvmName("CampanhaBackendModelKt")

package com.sysaro.sistema.api.model

import java.util.ArrayList

/**
 * Returns a new mutable list, so changes to it never touch the input list.
 */
fun arrayListFromJson(list: List<CampanhaOpcaoBackendModel>): ArrayList<CampanhaOpcaoBackendModel> {
    return ArrayList(list)
}
