/*
 * Applies a reversal (estorno) sent by push to the local database, then notifies the user. It
 * reads the transaction id, contract code, new contract value and balance, reversal date and
 * reason from the extras. It updates the contract and the transaction independently, each only if
 * found locally. It points the next screen at the contract and posts a notification only when both
 * were found.
 */
package com.sysaro.sistema.api.handlers;

import android.content.Context;
import android.os.Bundle;

import com.sysaro.sistema.api.UrlUtil;
import com.sysaro.sistema.core.NextActivity;
import com.sysaro.sistema.core.NextActivityHelper;
import com.sysaro.sistema.core.UserData;
import com.sysaro.sistema.core.util.Formatters;
import com.sysaro.sistema.core.util.Notification;
import com.sysaro.sistema.database.database.ContractDatabase;
import com.sysaro.sistema.database.database.TransactionDatabase;
import com.sysaro.sistema.database.model.Contrato;
import com.sysaro.sistema.database.model.Transacao;

import java.util.Date;

public class EstornoTransacaoPushHandler extends PushHandler {

    private final Notification notification;
    private final NextActivityHelper nextActivityHelper;

    EstornoTransacaoPushHandler(final UrlUtil url, final Context ctx, final String type, final Bundle extras, final UserData data, final Notification notification, final NextActivityHelper nextActivityHelper) {
        super(url, ctx, type, extras, data);
        this.notification = notification;
        this.nextActivityHelper = nextActivityHelper;
    }

    @Override
    protected void onExecute() {
        final TransactionDatabase transactionDatabase = new TransactionDatabase(get_ctx());
        final ContractDatabase contractDatabase = new ContractDatabase(get_ctx());
        final String transacaoId = get_extras().getString("TransacaoId");
        final String contratoCodigo = get_extras().getString("Contrato");
        // A missing or non-numeric amount makes `Double.parseDouble` throw before anything is
        // written, so neither record is updated.
        final double contratoValor = Double.parseDouble(get_extras().getString("ContratoValor"));
        final double contratoSaldo = Double.parseDouble(get_extras().getString("ContratoSaldo"));
        final Date estornoData = Formatters.JsonDateParser.parse(get_extras().getString("EstornoData"));
        final String estornoMotivo = get_extras().getString("EstornoMotivo");

        // The contract is matched by its code, but the transaction further down by its external
        // id.
        final Contrato contract = contractDatabase.buscaPorCodigo(contratoCodigo);
        if (contract != null) {
            // The server sends the new value and balance as totals, so they replace the stored
            // values rather than being added to them.
            contract.updateValores(contratoValor, contratoSaldo);
            contractDatabase.update(contract);
        }

        final Transacao transaction = transactionDatabase.buscaPorExternalId(transacaoId);
        if (transaction != null) {
            transaction.estornar(estornoData, estornoMotivo);
            // Marking the transaction unread before `update` means the reversal is saved in the
            // same write.
            transaction.setUnread();
            transactionDatabase.update(transaction);
        }

        // If only one of the two records exists locally, that record is still updated, but the
        // user gets no notification.
        if (contract != null && transaction != null) {
            // The contract's local id is passed as a string, so opening the app after the
            // notification can lead to that contract for this CPF.
            nextActivityHelper.setNextActivity(new NextActivity(getCpf(), NextActivity.CONTRATO, String.valueOf(contract.getId())));
            notification.notificaDocumentoAlterado(
                    get_ctx(),
                    contract.getId(),
                    contract.getCodigoLeitura(),
                    "Estornado: " + transaction.getValorFormatado() + " / " + transaction.getTipoFormatado() + "\nCredenciado: " + transaction.getCredenciadoApelidoOuNomeFantasia() + "\nRecibo: " + transaction.getRecibo());
        }
    }
}
