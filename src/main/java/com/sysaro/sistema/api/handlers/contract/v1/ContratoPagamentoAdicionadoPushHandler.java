/*
 * Handles a push message reporting a payment credited to a contract. The contract total and
 * balance from the extras are written to the local contract. The payment JSON in the Pagamento
 * extra is then parsed and saved or merged under that contract's local id. Finally the user is
 * pointed to the contract screen, notified with the payment amount and type, and a
 * CONTRACTS_UPDATE_BROADCAST is sent. A contract not stored locally ends the handler with no
 * changes.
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
import com.sysaro.sistema.core.backendModel.PagamentoBackendModel;
import com.sysaro.sistema.core.util.Notification;
import com.sysaro.sistema.database.database.ContractDatabase;
import com.sysaro.sistema.database.database.PaymentDatabase;
import com.sysaro.sistema.database.model.Contrato;
import com.sysaro.sistema.database.model.Pagamento;

import org.json.JSONException;
import org.json.JSONObject;

public class ContratoPagamentoAdicionadoPushHandler extends PushHandler {

    private final Notification notification;

    private final NextActivityHelper nextActivityHelper;

    public ContratoPagamentoAdicionadoPushHandler(UrlUtil urlUtil, Context ctx, String type,
                                                  Bundle extras, UserData userData,
                                                  Notification notification,
                                                  NextActivityHelper nextActivityHelper) {
        super(urlUtil, ctx, type, extras, userData);
        this.notification = notification;
        this.nextActivityHelper = nextActivityHelper;
    }

    @Override
    protected void onExecute() throws JSONException {
        final ContractDatabase contractDatabase = new ContractDatabase(get_ctx());
        final PaymentDatabase paymentDatabase = new PaymentDatabase(get_ctx());
        final String contratoId = get_extras().getString("ContratoId");
        // Both amounts are parsed before the lookup, so a missing or non-numeric ContratoValor or
        // ContratoSaldo throws before anything is written. For example, "1500.50" parses to
        // 1500.5.
        final double contratoValor = Double.parseDouble(get_extras().getString("ContratoValor"));
        final double contratoSaldo = Double.parseDouble(get_extras().getString("ContratoSaldo"));

        final Contrato contrato = contractDatabase.buscaPorExternalId(contratoId);
        // No matching local contract means no update, no payment saved and no notification.
        if (contrato == null) {
            return;
        }
        contrato.updateValores(contratoValor, contratoSaldo);
        contrato.setRead(false);
        contractDatabase.update(contrato);

        // This parse comes after the contract update. Malformed Pagamento JSON throws
        // JSONException out of onExecute with the new values already saved, no payment stored and
        // no notification shown.
        final PagamentoBackendModel pagamentoBackendModel = new PagamentoBackendModel(
                new JSONObject(get_extras().getString("Pagamento")));
        // The payment is linked by the local contract id, not the external ContratoId. The
        // returned Pagamento supplies the formatted value and category used in the message.
        final Pagamento pagamento = paymentDatabase.saveOrMergePagamento(contrato.getId(),
                pagamentoBackendModel);

        nextActivityHelper.setNextActivity(
                new NextActivity(getCpf(), NextActivity.CONTRATO, String.valueOf(contrato.getId()))
        );

        notification.notificaDocumentoAlterado(get_ctx(),
                contrato.getId(),
                contrato.getCodigoLeitura(),
                "Crédito adicionado: " + pagamento.getValorFormatado() + "\n"
                        +  "Tipo: " + pagamento.getCategoriaFormatada());
        // Broadcast after both writes so listeners reload the updated contract and its payment.
        get_ctx().sendBroadcast(new Intent(CONTRACTS_UPDATE_BROADCAST));

    }

}
