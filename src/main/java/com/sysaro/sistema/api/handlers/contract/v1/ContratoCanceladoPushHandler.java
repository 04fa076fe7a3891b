/*
 * Handles a push message saying a contract was cancelled. It reads the contract id, cancellation
 * date and reason from the extras, finds the local contract by its external id, applies the
 * cancellation and saves it. It then sets the contract screen as the next activity for the user's
 * CPF, posts a notification and broadcasts CONTRACTS_UPDATE_BROADCAST. If no local contract
 * matches, nothing is written and no notification appears.
 */
package com.sysaro.sistema.api.handlers.contract.v1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysaro.sistema.api.UrlUtil;
import com.sysaro.sistema.api.handlers.PushHandler;
import com.sysaro.sistema.core.NextActivity;
import com.sysaro.sistema.core.NextActivityHelper;
import com.sysaro.sistema.core.UserData;
import com.sysaro.sistema.core.util.Formatters;
import com.sysaro.sistema.core.util.Notification;
import com.sysaro.sistema.database.database.ContractDatabase;
import com.sysaro.sistema.database.database.PaymentDatabase;
import com.sysaro.sistema.database.model.Contrato;

import java.util.Date;

public class ContratoCanceladoPushHandler extends PushHandler {

    private final Notification notification;

    private final NextActivityHelper nextActivityHelper;

    public ContratoCanceladoPushHandler(UrlUtil urlUtil, Context ctx, String type,
                                        Bundle extras, UserData userData,
                                        Notification notification,
                                        NextActivityHelper nextActivityHelper) {
        super(urlUtil, ctx, type, extras, userData);
        this.notification = notification;
        this.nextActivityHelper = nextActivityHelper;
    }

    /**
     * All extras are read before the database lookup. A missing key makes Bundle.getString return
     * null, so the lookup below then receives a null id.
     */
    @Override
    protected void onExecute() {
        final ContractDatabase contractDatabase = new ContractDatabase(get_ctx());
        final PaymentDatabase paymentDatabase = new PaymentDatabase(get_ctx());
        final String contratoId = get_extras().getString("ContratoId");
        final Date cancelamentoDate = Formatters.JsonDateParser.parse(get_extras()
                .getString("CancelamentoData"));
        final String cancelamentoMotivo = get_extras().getString("CancelamentoMotivo");
        final Contrato contrato = contractDatabase.buscaPorExternalId(contratoId);
        // An unknown contract ends the handler quietly, with no write, no notification and no
        // broadcast.
        if (contrato == null) {
            return;
        }
        // cancelar is also given the payment database. setRead(false) comes before update, so the
        // saved row holds both the cancellation and the unread state.
        contrato.cancelar(paymentDatabase, cancelamentoDate, cancelamentoMotivo);
        contrato.setRead(false);
        contractDatabase.update(contrato);

        nextActivityHelper.setNextActivity(
                new NextActivity(getCpf(), NextActivity.CONTRATO, String.valueOf(contrato.getId()))
        );
        // The reason shown is read back from the contract after cancelar, not taken from the raw
        // extra.
        notification.notificaDocumentoAlterado(get_ctx(),
                contrato.getId(),
                contrato.getCodigoLeitura(),
                "Contrato Cancelado" + "\n"
                        +  "Motivo: " + contrato.getCancelamentoMotivo());
        // Sent last, after the database write, so receivers that reload see the cancelled
        // contract.
        get_ctx().sendBroadcast(new Intent(CONTRACTS_UPDATE_BROADCAST));

    }

}
