/*
 * Records a newly approved transaction that arrives by push. It parses the `Transacao` extra as
 * JSON, finds the local contract by the contract code inside it, and replaces the contract's value
 * and balance. It stores the transaction as unread under that contract and updates the balance of
 * each payment listed in the model. Finally it points the next screen at the contract and posts a
 * notification. If the contract is not stored locally, nothing is written and the push is only
 * logged.
 */
package com.sysaro.sistema.api.handlers;

import android.content.Context;
import android.os.Bundle;

import com.sysaro.sistema.api.UrlUtil;
import com.sysaro.sistema.core.NextActivity;
import com.sysaro.sistema.core.NextActivityHelper;
import com.sysaro.sistema.core.UserData;
import com.sysaro.sistema.core.backendModel.PagamentoSaldoBackendModel;
import com.sysaro.sistema.core.backendModel.TransacaoBackendModel;
import com.sysaro.sistema.core.util.Notification;
import com.sysaro.sistema.database.database.ContractDatabase;
import com.sysaro.sistema.database.database.PaymentDatabase;
import com.sysaro.sistema.database.database.TransactionDatabase;
import com.sysaro.sistema.database.model.Contrato;
import com.sysaro.sistema.database.model.Pagamento;
import com.sysaro.sistema.database.model.Transacao;

import timber.log.Timber;

import org.json.JSONException;
import org.json.JSONObject;

class NovaTransacaoPushHandler extends PushHandler {

    private final Notification notification;
    private final NextActivityHelper nextActivityHelper;

    NovaTransacaoPushHandler(final UrlUtil url, final Context ctx, final String type, final Bundle extras, final UserData data, final Notification notification, final NextActivityHelper nextActivityHelper) {
        super(url, ctx, type, extras, data);
        this.notification = notification;
        this.nextActivityHelper = nextActivityHelper;
    }

    @Override
    protected void onExecute() throws JSONException {
        Timber.tag(NovaTransacaoPushHandler.class.getName()).i("init");

        final TransactionDatabase transactionDatabase = new TransactionDatabase(get_ctx());
        final ContractDatabase contractDatabase = new ContractDatabase(get_ctx());
        final PaymentDatabase paymentDatabase = new PaymentDatabase(get_ctx());

        final TransacaoBackendModel backendTransacao = new TransacaoBackendModel(new JSONObject(get_extras().getString("Transacao")));

        final String codigoContrato = backendTransacao.getContrato();
        // These are parsed before the contract lookup, so a bad number aborts the handler even
        // when the contract is absent.
        final double contratoValor = Double.parseDouble(get_extras().getString("ContratoValor"));
        final double contratoSaldo = Double.parseDouble(get_extras().getString("ContratoSaldo"));

        final Contrato contract = contractDatabase.buscaPorCodigo(codigoContrato);

        if (contract != null) {

            // The contract is updated first. If creating the transaction then fails, the new
            // totals are still saved.
            contract.updateValores(contratoValor, contratoSaldo);
            contractDatabase.update(contract);

            // The transaction is linked by the contract's local id, not by the code sent from the
            // server.
            final Transacao newTransaction = new Transacao(contract.getId(), backendTransacao);
            newTransaction.setUnread();
            transactionDatabase.create(newTransaction);

            // se houver, atualiza os valores de saldo em cada pagamento (cota)
            if (!backendTransacao.getSaldosPagamentos().isEmpty()) {
                for (final PagamentoSaldoBackendModel pagamentoSaldo : backendTransacao.getSaldosPagamentos()) {

                    // Payments are matched by external id. Ids with no local payment are skipped
                    // without a log, and the rest of the list is still processed.
                    final Pagamento payment = paymentDatabase.buscaPorExternalId(pagamentoSaldo.getId());
                    if (payment == null)
                        continue;

                    // The balance from the server replaces the stored one. It is not added to it.
                    payment.setSaldo(pagamentoSaldo.getSaldo());
                    paymentDatabase.update(payment);
                }
            }

            // Set before the notification is posted, so the pending target screen already exists
            // when the notification appears.
            nextActivityHelper.setNextActivity(new NextActivity(getCpf(), NextActivity.CONTRATO, String.valueOf(contract.getId())));
            notification.notificaDocumentoAlterado(get_ctx(),
                    contract.getId(),
                    contract.getCodigoLeitura(),
                    "Transação aprovada: " + newTransaction.getValorFormatado()
                            + "\nEm: " + newTransaction.getCredenciadoApelidoOuNomeFantasia()
                            + "\nData/Hora: " + newTransaction.getDataRegistroFormatadoCompleto()
                            + "\nCaso não reconheça a transação ligue para 0800 000-0000"
            );

            // A "(ausente)" suffix in the other branch's log marks a push whose contract was not
            // found.
            Timber.tag(NovaTransacaoPushHandler.class.getName()).i("end - %s", codigoContrato);
        } else
            Timber.tag(NovaTransacaoPushHandler.class.getName()).i("end - " + codigoContrato + " (ausente)");
    }
}
