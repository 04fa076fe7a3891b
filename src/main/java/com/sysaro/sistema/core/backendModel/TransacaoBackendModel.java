/*
 * Turns a backend transaction JSON object into an immutable value with getters, including its list
 * of per-payment balances. Required keys use the throwing org.json getters, so a missing one
 * aborts construction with JSONException, while coordinates, reversal data and the balance array
 * are optional. Each SaldosPagamentos element becomes a PagamentoSaldoBackendModel in array order,
 * and dates go through Formatters.JsonDateParser.
 */
package com.sysaro.sistema.core.backendModel;

import com.sysaro.sistema.core.util.Formatters;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Representa a estrutura basica de uma transacao
 */
@SuppressWarnings("unused")
public class TransacaoBackendModel {

    private final String _id;
    private final Date _dataRegistro;
    private final String _recibo;
    private final String _contrato;
    private final String _credenciadoNomeOuRazaoSocial;
    private final String _credenciadoApelidoOuNomeFantasia;
    private final String _municipio;
    /**
     * Boxed Double so that an absent or JSON-null coordinate is stored as null rather than 0.0;
     * the same applies to longitude.
     */
    private final Double _latitude;
    private final Double _longitude;
    private final int _tipo;
    private final String _tipoFormatado;
    private final double _valor;
    private final Date _estornoData;
    private final String _estornoMotivo;
    /**
     * Never null, because it is created empty before the optional array is read.
     */
    private final List<PagamentoSaldoBackendModel> _saldosPagamentos;

    public TransacaoBackendModel(JSONObject jsonObject) throws JSONException {
        _id = jsonObject.getString("Id");
        _dataRegistro = Formatters.JsonDateParser.parse(jsonObject.getString("DataRegistro"));
        _recibo = jsonObject.getString("Recibo");
        _contrato = jsonObject.getString("Contrato");
        _credenciadoNomeOuRazaoSocial = jsonObject.getString("CredenciadoNomeOuRazaoSocial");
        _credenciadoApelidoOuNomeFantasia = jsonObject.getString("CredenciadoApelidoOuNomeFantasia");
        _municipio = jsonObject.getString("Municipio");
        _latitude = jsonObject.has("Latitude") && !jsonObject.isNull("Latitude") ? jsonObject.getDouble("Latitude") : null;
        _longitude = jsonObject.has("Longitude") && !jsonObject.isNull("Longitude") ? jsonObject.getDouble("Longitude") : null;
        _tipo = jsonObject.getInt("Tipo");
        _tipoFormatado = jsonObject.getString("TipoFormatado");
        _valor = jsonObject.getDouble("Valor");
        // The reversal date and reason are read independently, so one may be set while the other
        // is null.
        _estornoData = jsonObject.has("EstornoData") && !jsonObject.isNull("EstornoData") ? Formatters.JsonDateParser.parse(jsonObject.getString("EstornoData")) : null;
        _estornoMotivo = jsonObject.has("EstornoMotivo") && !jsonObject.isNull("EstornoMotivo") ? jsonObject.getString("EstornoMotivo") : null;
        _saldosPagamentos = new ArrayList<>();

        // With the key missing or null the list stays empty; an array of three objects yields
        // three entries in the same order, and a non-object element makes getJSONObject throw
        // JSONException.
        if( jsonObject.has("SaldosPagamentos") && !jsonObject.isNull("SaldosPagamentos") ){
            JSONArray saldosJsonArray = jsonObject.getJSONArray("SaldosPagamentos");
            for (int i = 0; i < saldosJsonArray.length(); i++) {
                _saldosPagamentos.add(new PagamentoSaldoBackendModel(saldosJsonArray.getJSONObject(i)));
            }
        }
    }

    public String getContrato() {
        return _contrato;
    }

    public String getCredenciadoApelidoOuNomeFantasia() {
        return _credenciadoApelidoOuNomeFantasia;
    }

    public String getCredenciadoNomeOuRazaoSocial() {
        return _credenciadoNomeOuRazaoSocial;
    }

    public Date getDataRegistro() {
        return _dataRegistro;
    }

    public Date getEstornoData() {
        return _estornoData;
    }

    public String getEstornoMotivo() {
        return _estornoMotivo;
    }

    public String getId() {
        return _id;
    }

    public Double getLatitude() {
        return _latitude;
    }

    public Double getLongitude() {
        return _longitude;
    }

    public String getMunicipio() {
        return _municipio;
    }

    public String getRecibo() {
        return _recibo;
    }

    /**
     * Returns the list held by this instance, not a copy, so changes made through it are seen by
     * every holder of this object.
     */
    public List<PagamentoSaldoBackendModel> getSaldosPagamentos() {
        return _saldosPagamentos;
    }

    public int getTipo() {
        return _tipo;
    }

    public String getTipoFormatado() {
        return _tipoFormatado;
    }

    public double getValor() {
        return _valor;
    }
}
