/*
 * Handles a campaign push by syncing campaigns from the server and, when needed, writing the
 * campaign described in the push extras. execute fetches the campaign list. On content, it upserts
 * every campaign and its option tree by entity id and option code. When the response carries an
 * error, or forceNotification is "true", it runs handleNewCampanha. That method saves the extras'
 * campaign, sends NEW_CAMPAIGN_BROADCAST and runs MensagemCallback. The API, converter and JSON
 * adapter are built lazily and shared by these paths.
 */
package com.sysaro.sistema.api.handlers

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.sysaro.sistema.BuildApiService
import com.sysaro.sistema.api.CampanhaApi
import com.sysaro.sistema.api.UrlUtil
import com.sysaro.sistema.api.converters.CampanhaConverter
import com.sysaro.sistema.api.model.CampanhaBackendModel
import com.sysaro.sistema.api.model.CampanhaOpcaoBackendModel
import com.sysaro.sistema.core.UserData
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.core.util.Formatters
import com.sysaro.sistema.core.util.Logger
import com.sysaro.sistema.core.util.Notification
import com.sysaro.sistema.database.database.CampanhaDatabase
import com.sysaro.sistema.database.model.Campanha
import com.sysaro.sistema.database.model.CampanhaOpcao

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import timber.log.Timber

class CreateCampaignPushHandler
(val context: Context,
 val userData: UserData,
 val extras: Bundle,
 val urlUtil: UrlUtil,
 val notification: Notification,
 val apiServiceBuilder: BuildApiService,
 val logger: Logger) : Handler {

    // Built on first use, so constructing the handler creates no API service.
    private val api : CampanhaApi by lazy {
        CampanhaApi(context, apiServiceBuilder.build())
    }

    private val database = CampanhaDatabase(context)

    private val campanhaConverter : CampanhaConverter by lazy {
        CampanhaConverter(database)
    }
    private val moshi : Moshi by lazy {
        Moshi.Builder().build()
    }
    // Extras carry the options as a JSON string, so this adapter parses them into a list of option
    // models.
    private val jsonOpcaoAdapter: JsonAdapter<List<CampanhaOpcaoBackendModel>> by lazy {
        moshi.adapter(Types.newParameterizedType(List::class.java, CampanhaOpcaoBackendModel::class.java))
    }

    companion object {
        const val TYPE = "campaign"

        /**
         * Extras values are read as strings, so forcing counts only when the value equals "true"
         * exactly; a missing key means false.
         */
        const val KEY_FORCE_NOTIFICATION = "forceNotification"
        const val KEY_NOTIFICATION_TEXT = "title"
        const val KEY_ENTITY_ID = "entityId"
        const val KEY_MESSAGE  = "message"
        const val KEY_RESPONDER_ATE  = "responderAte"


        const val KEY_OPTIONS = "opcoes"

    }

    @SuppressLint("CheckResult")
    override fun execute() {

        val forceNotification = extras.getString(KEY_FORCE_NOTIFICATION)?.equals("true") ?: false

        api.campanhaList()
            .fromIoToMainThread()
            .subscribe(
                {
                    // On a failed request, fall back to the campaign carried in the push extras
                    if (it.error != null)
                    {
                        Timber.tag(javaClass.canonicalName).e(it.error)
                        handleNewCampanha()
                    }
                    // This check is separate from the error branch, so both branches can run for
                    // one response.
                    if (it.hasContent())
                    {
                        saveNewCampanhas(it.content!!)
                        // After a sync, forcing writes the push's campaign again, and for a stored
                        // campaign it also clears the answer.
                        if(forceNotification)
                        {
                            handleNewCampanha()
                        }
                    }
                },
                {
                    // Stream failures are only logged; the campaign in the extras is not written
                    // in this case.
                    Timber.tag("CreateCampaignHandler").e(it)
                }
            )
    }


    private fun handleNewCampanha()
    {
        val forceNotification = extras.getString(KEY_FORCE_NOTIFICATION)?.equals("true") ?: false

        val notificationText = extras.getString(KEY_NOTIFICATION_TEXT)
        if (notificationText != null && notificationText.isNotEmpty()) {
            notification.notifyNewCampaign(context, notificationText)
        }

        // The options, entity id, message and answer-by date are read with !!, so a missing key
        // throws at that point.
        val opcoesStr = extras.getString(KEY_OPTIONS)!!
        val opcoes = try {
            jsonOpcaoAdapter.fromJson(opcoesStr)!!
        } catch (e: Exception) {
            Timber.tag(CreateCampaignPushHandler::class.java.name).e(e)
        }

        val entityId = extras.getString(KEY_ENTITY_ID)!!
        // The lookup by entity id makes a repeated push update the stored campaign instead of
        // adding a second one.
        val existingCampaign = database.queryForEntityId(entityId)

        // On update, only the title, text and date change and the stored options stay as they are;
        // only a new campaign gets the parsed options, through the converter.
        if (existingCampaign != null) {
            existingCampaign.titulo = extras.getString(KEY_NOTIFICATION_TEXT)!!
            existingCampaign.texto = extras.getString(KEY_MESSAGE)!!
            existingCampaign.responderAte = Formatters.JsonDateParser
                .parse(extras.getString(KEY_RESPONDER_ATE)!!)
            if (forceNotification)
            {
                existingCampaign.resposta = null
            }
            database.save(existingCampaign)
        }
        else {
            val model = CampanhaBackendModel(
                entityId = extras.getString(KEY_ENTITY_ID)!!,
                title = extras.getString(KEY_NOTIFICATION_TEXT)!!,
                message = extras.getString(KEY_MESSAGE)!!,
                responderAte = extras.getString(KEY_RESPONDER_ATE),
                opcoes = opcoes as List<CampanhaOpcaoBackendModel>
            )
            campanhaConverter.saveToDatabase(model)
        }

        // The broadcast follows the database write, so receivers can read the saved campaign.
        // MensagemCallback then runs for the default CPF with this type and empty extras.
        context.sendBroadcast(Intent(PushHandler.NEW_CAMPAIGN_BROADCAST))
        MensagemCallback(context, urlUtil, userData, logger).execute(userData.defaultCPF, TYPE, Bundle())

    }
    // Upserts each server campaign by entity id. Only campaigns that were not yet stored set
    // notify, so a batch posts at most one notification, using the push's title. For example, one
    // new campaign and one known campaign give one notification, and a missing or empty title
    // gives none.
    private fun saveNewCampanhas(it: List<CampanhaBackendModel>) {
        var notify = false
        it.forEach { campanhaBackendModel ->
            var campanha = database.queryForEntityId(campanhaBackendModel.entityId)
            if (campanha != null)
            {
                campanha.titulo = campanhaBackendModel.title
                campanha.texto = campanhaBackendModel.message
                campanha.responderAte = campanhaBackendModel.parsedResponderAte
            } else {
                notify = true
                campanha = Campanha(
                    campanhaBackendModel.entityId,
                    campanhaBackendModel.title,
                    campanhaBackendModel.message,
                    campanhaBackendModel.parsedResponderAte
                )
            }
            // The campaign is saved before its options, which are keyed by campanha.id.
            database.save(campanha)
            campanhaBackendModel.opcoes?.forEach {
                saveOpcao(campanha.id, 0, it)
            }
        }
        if (notify) {
            val notificationText = extras.getString(KEY_NOTIFICATION_TEXT)
            if (notificationText != null && notificationText.isNotEmpty()) {
                notification.notifyNewCampaign(context, notificationText)
            }
        }
    }

    // Upserts one option by campaign id and code, then recurses into its children with this
    // option's id as their parent. A stored option keeps its parent and only its text changes.
    private fun saveOpcao(campanhaId: Int, parentId: Int?, model: CampanhaOpcaoBackendModel) {
        var opcao = database.queryOpcao(campanhaId, model.codigo)
        if (opcao != null)
        {
            opcao.texto = model.texto
        } else {
            opcao = CampanhaOpcao(
                campanhaId,
                parentId,
                model.codigo,
                model.texto
            )
        }
        database.saveOpcao(opcao)
        model.opcoes?.forEach {
            saveOpcao(campanhaId, opcao.id, it)
        }
    }

}
