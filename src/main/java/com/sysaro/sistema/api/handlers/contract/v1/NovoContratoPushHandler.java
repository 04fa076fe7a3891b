/*
 * Handles a push message that carries a whole new contract as JSON in the Contrato extra. Moshi
 * decodes the JSON into a ContractBackendModel, and ContractApiUpdater saves or merges it locally.
 * The resulting Contract feeds a notification showing how it is paid and who the contracting party
 * is, followed by CONTRACTS_UPDATE_BROADCAST. A missing extra or unreadable JSON is logged and
 * ends the handler before anything is stored.
 */
package com.sysaro.sistema.api.handlers.contract.v1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysaro.sistema.api.ContractApiUpdater;
import com.sysaro.sistema.api.UrlUtil;
import com.sysaro.sistema.api.handlers.PushHandler;
import com.sysaro.sistema.api.model.ContractBackendModel;
import com.sysaro.sistema.core.NextActivityHelper;
import com.sysaro.sistema.core.UserData;
import com.sysaro.sistema.core.data.Contract;
import com.sysaro.sistema.core.util.Notification;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import timber.log.Timber;

public class NovoContratoPushHandler extends PushHandler {

    private final Notification notification;

    private final NextActivityHelper nextActivityHelper;

    /**
     * Turns the decoded backend model into the stored Contract, whose id and fields drive the
     * notification.
     */
    private final ContractApiUpdater updater;

    public NovoContratoPushHandler(UrlUtil urlUtil, Context ctx, String type,
                                   Bundle extras, UserData userData,
                                   Notification notification,
                                   NextActivityHelper nextActivityHelper,
                                   ContractApiUpdater updater) {
        super(urlUtil, ctx, type, extras, userData);
        this.notification = notification;
        this.nextActivityHelper = nextActivityHelper;
        this.updater = updater;
    }

    @Override
    protected void onExecute() {
        // A new Moshi instance and adapter are built on every execution. No custom adapters are
        // registered, so only Moshi's built-in mapping applies to ContractBackendModel.
        final Moshi moshi = new Moshi.Builder().build();
        final JsonAdapter<ContractBackendModel> adapter = moshi.adapter(ContractBackendModel.class);
        final ContractBackendModel contractBackendModel;
        try {
            final String contratoJson = get_extras().getString("Contrato");
            // A missing key yields null from Bundle.getString. It is logged and the handler
            // returns instead of passing null to Moshi.
            if(contratoJson == null) {
                Timber.tag(getClass().getName()).e("Couldn't load contract from extras");
                return;
            }
            contractBackendModel = adapter.fromJson(contratoJson);
        } catch (IOException e) {
            Timber.tag(NovoContratoPushHandler.class.getName()).e(e);
            return;
        }
        // The notification uses the Contract returned here, so its id and fields are those stored
        // after the merge rather than the raw pushed values.
        final Contract contract = updater.saveOrMergeContrato(contractBackendModel, true);
        notification.notificaDocumentoAlterado(get_ctx(),
                contract.getId(),
                contract.codigoLeitura(),
                "Pago com: " + (contract.isMeioPagamento() ? " e-frete" : " Depósito em Conta")
                        + "\nContratante: " + contract.contratanteNome());
        // Broadcast after the save so open contract screens can reload and show the new contract.
        get_ctx().sendBroadcast(new Intent(CONTRACTS_UPDATE_BROADCAST));

    }

}
