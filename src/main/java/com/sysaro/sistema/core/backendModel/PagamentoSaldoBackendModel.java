/*
 * Holds only the id and balance of a payment, read from the required "Id" and "Saldo" keys; if
 * either is missing, the constructor throws JSONException.
 */
package com.sysaro.sistema.core.backendModel;

import org.json.JSONException;
import org.json.JSONObject;

public class PagamentoSaldoBackendModel {

    final private String _id;
    final private double _saldo;

    public PagamentoSaldoBackendModel(JSONObject json) throws JSONException {
        this._id = json.getString("Id");
        this._saldo = json.getDouble("Saldo");
    }

    public String getId() {
        return _id;
    }

    public double getSaldo() {
        return _saldo;
    }
}
