/*
 * Fetches the account balance for the user's default CPF from the balance endpoint and stores it
 * on that CPF's local user record. The constructor sends the CPF as a request parameter. The
 * response reaches update either through onPostExecute, when the task runs asynchronously, or
 * through executeSync, which blocks for at most the given timeout. update skips a null response or
 * any Result other than 0, and creates a Usuario when no record exists yet.
 */
package com.sysaro.sistema.api.tasks;

import android.content.Context;

import com.sysaro.sistema.api.UrlUtil;
import com.sysaro.sistema.core.Constantes;
import com.sysaro.sistema.core.UserData;
import com.sysaro.sistema.core.data.User;
import com.sysaro.sistema.core.objects.Saldo;
import com.sysaro.sistema.database.database.UserDatabase;
import com.sysaro.sistema.database.model.Usuario;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

import org.json.JSONObject;

public class BuscaSaldoTask extends WebTask {
    private final Context _context;
    private final UserData userData;

    public BuscaSaldoTask(UrlUtil urlUtil, UserData userData, Context context) {
        super(context, urlUtil.Mobile_Saldo_Index(), userData.getRegId());
        this.userData = userData;
        _context = context;

        addParam( Constantes.HEADER_CPF, userData.getDefaultCPF());
    }

    /**
     * Any exception here, such as a missing JSON key or a database error, is logged and swallowed,
     * so the caller never sees it.
     */
    private void update(JSONObject json) {
        try {
            String cpf = userData.getDefaultCPF();
            final UserDatabase database = new UserDatabase(_context);
            User user = database.queryForId(cpf);

            if(json == null)
                return;

            if(json.getInt("Result") !=0)
                return;

            // The balance is stamped with the current time, and its three amounts are read as
            // doubles from the response keys.
            Saldo saldo = new Saldo(cpf, new Date(), json.getDouble("SaldoLiberado"), json.getDouble("SaldoConfirmar"), json.getDouble("SaldoTotal"));
            if(user == null)
                user = new Usuario(saldo.getCPF());

            user.setSaldoLivre(saldo);
            database.createOrUpdate(user);
        } catch (Exception e) {
            Timber.tag(BuscaSaldoTask.class.getName()).e(e);
        }
    }

    /**
     * Returns false only when waiting for the response fails, for example on a timeout. A non-zero
     * Result still returns true, because update ignores that response without throwing.
     */
    public boolean executeSync(int timeout, TimeUnit timeUnit) {
        try {
            JSONObject response = this.execute().get(timeout,timeUnit);
            update(response);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        super.onPostExecute(json);

        update(json);
    }
}
