/*
 * Handles a push message reporting that one payment of a contract was cancelled. It reads both
 * external ids, the new contract total and balance, and the cancellation date and reason. It then
 * updates and saves the contract, and cancels and saves the matching payment. Last, it points the
 * next activity at the contract screen, posts a notification and broadcasts
 * CONTRACTS_UPDATE_BROADCAST. Each lookup that finds nothing stops the handler at that point.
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
import com.sysaro.sistema.database.model.Pagamento;

import java.util.Date;

public class ContratoPagamentoCanceladoPushHandler extends PushHandler {

    private final Notification notification;

    private final NextActivityHelper nextActivityHelper;

    public ContratoPagamentoCanceladoPushHandler(UrlUtil urlUtil, Context ctx, String type,
                                                 Bundle extras, UserData userData,
                                                 Notification notification,
                                                 NextActivityHelper nextActivityHelper) {
        super(urlUtil, ctx, type, extras, userData);
        this.notification = notification;
        this.nextActivityHelper = nextActivityHelper;
    }

    @Override
    protected void onExecute() {
        final ContractDatabase contractDatabase = new ContractDatabase(get_ctx());
        final PaymentDatabase paymentDatabase = new PaymentDatabase(get_ctx());
        final String contratoId = get_extras().getString("ContratoId");
        final String pagamentoId = get_extras().getString("PagamentoId");
        // All extras are read and parsed up front, so a missing or non-numeric amount throws
        // before any database access.
        final double contratoValor = Double.parseDouble(get_extras().getString("ContratoValor"));
        final double contratoSaldo = Double.parseDouble(get_extras().getString("ContratoSaldo"));
        final Date cancelamentoDate = Formatters.JsonDateParser.parse(get_extras()
                        .getString("CancelamentoData"));
        final String cancelamentoMotivo = get_extras().getString("CancelamentoMotivo");

        final Contrato contrato = contractDatabase.buscaPorExternalId(contratoId);
        // An unknown contract stops here, before the payment is touched.
        if (contrato == null) {
            return;
        }
        // The contract's new total and balance are saved before the payment is looked up.
        contrato.updateValores(contratoValor, contratoSaldo);
        contrato.setRead(false);
        contractDatabase.update(contrato);

        final Pagamento pagamento = paymentDatabase.buscaPorExternalId(pagamentoId);
        // If the payment is unknown, the contract changes above stay saved. No payment is
        // cancelled, no notification is shown and no broadcast is sent.
        if(pagamento == null) {
            return;
        }
        // The payment is marked cancelled with the pushed date and reason and saved before the
        // message is built, so the message reflects the stored state.
        pagamento.cancelar(cancelamentoDate, cancelamentoMotivo);
        paymentDatabase.update(pagamento);

        nextActivityHelper.setNextActivity(
                new NextActivity(getCpf(), NextActivity.CONTRATO, String.valueOf(contrato.getId()))
        );

        // The message has four lines: a header, then the value, category and reason, all read back
        // from the cancelled Pagamento.
        notification.notificaDocumentoAlterado(get_ctx(),
                contrato.getId(),
                contrato.getCodigoLeitura(),
                "Parcela de pgto. CANCELADO" + "\n"
                        +  "Valor: " + pagamento.getValorFormatado() + "\n"
                        +  "Tipo: " + pagamento.getCategoriaFormatada() + "\n"
                        +  "Motivo: " + pagamento.getCancelamentoMotivo());
        // Sent after both writes so listeners reload the contract and its payment together.
        get_ctx().sendBroadcast(new Intent(CONTRACTS_UPDATE_BROADCAST));

    }

}
