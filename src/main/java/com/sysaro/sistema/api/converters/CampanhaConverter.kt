/*
 * Saves a campaign received from the backend, with its nested option tree, through
 * CampanhaDatabase and returns the saved campaign. The campaign is saved first so that its id
 * exists, then each option is saved and attached to the option or campaign above it.
 */
package com.sysaro.sistema.api.converters

import com.sysaro.sistema.api.model.CampanhaBackendModel
import com.sysaro.sistema.api.model.CampanhaOpcaoBackendModel
import com.sysaro.sistema.database.database.CampanhaDatabase
import com.sysaro.sistema.database.model.Campanha
import com.sysaro.sistema.database.model.CampanhaOpcao

class CampanhaConverter (val database: CampanhaDatabase) {

    fun saveToDatabase(backendModel: CampanhaBackendModel) : Campanha {
        val campanha = database.save(Campanha(
            backendModel.entityId,
            backendModel.title,
            backendModel.message,
            backendModel.parsedResponderAte
        ))
        backendModel.opcoes?.forEach {
            campanha.addOpcao(convertOpcao(campanha.id, model = it))
        }
        return campanha
    }

    /**
     * Each option is saved before its children, so its id can serve as their parentId; top-level
     * options get parentId 0.
     */
    private fun convertOpcao(id: Int, parentId: Int = 0, model: CampanhaOpcaoBackendModel) : CampanhaOpcao {
        val saved = database.saveOpcao(CampanhaOpcao(id, parentId, model.codigo, model.texto))
        model.opcoes?.forEach {
            saved.addOpcao(convertOpcao(id, saved.id, it))
        }
        return saved
    }
}
