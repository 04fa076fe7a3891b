/*
 * Builds an immutable payment record from a backend JSON object, parsing every field once in the
 * constructor and exposing them through getters. Required keys are read with the throwing org.json
 * getters, so a missing or mistyped key aborts construction with JSONException, while the
 * cancellation pair is optional and becomes null. Date strings go through
 * Formatters.JsonDateParser, whose parse failures surface as an undeclared ParseException rather
 * than a JSONException.
 */
package com.sysaro.sistema.core.backendModel;

import com.sysaro.sistema.core.util.Formatters;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Representa o modelo de Pagamento
 */
public class PagamentoBackendModel {

    private final String _id;
    private final int _tipo;
    private final Date _dataRegistro;
    private final Date _dataLiberacao;
    private final double _valor;
    private final double _saldo;
    private final int _categoria;

    /**
     * Null unless the payload carries a non-null CancelamentoData, so callers must check it before
     * formatting.
     */
    private final Date _cancelamentoData;
    private final String _cancelamentoMotivo;

    private final String _instituicaoBancaria;
    private final String _agenciaBancaria;
    private final String _contaBancaria;

    /**
     * Cria a instancia do pagamento a partir do objeto JSON retornado do backend
     * @param json objeto padr√£o do backend com a estrutura do pagamento
     * @throws JSONException JSONException
     */
    public PagamentoBackendModel(JSONObject json) throws JSONException {
        _id = json.getString("Id");
        _tipo = json.getInt("Tipo");
        // Accepts either the "Date(millis)" form or the yyyy-MM-dd'T'HH:mm:ss pattern, as decided
        // inside JsonDateParser.parse.
        _dataRegistro = Formatters.JsonDateParser.parse(json.getString("DataRegistro"));
        _dataLiberacao = Formatters.JsonDateParser.parse(json.getString("DataLiberacao"));
        _valor = json.getDouble("Valor");
        _saldo = json.getDouble("Saldo");
        _categoria = json.getInt("Categoria");

        // The has plus isNull check is needed because getString on a JSON null does not give Java
        // null; here both an absent key and an explicit null map to null, and the same holds for
        // the reason on the next line.
        _cancelamentoData = json.has("CancelamentoData") && !json.isNull("CancelamentoData") ? Formatters.JsonDateParser.parse(json.getString("CancelamentoData")) : null;
        _cancelamentoMotivo = json.has("CancelamentoMotivo") && !json.isNull("CancelamentoMotivo") ? json.getString("CancelamentoMotivo") : null;

        _instituicaoBancaria = json.getString("InstituicaoBancaria");
        _agenciaBancaria = json.getString("AgenciaBancaria");
        _contaBancaria = json.getString("ContaBancaria");
    }

    public String getAgenciaBancaria() {
        return _agenciaBancaria;
    }

    public Date getCancelamentoData() {
        return _cancelamentoData;
    }

    public String getCancelamentoMotivo() {
        return _cancelamentoMotivo;
    }

    public int getCategoria() {
        return _categoria;
    }

    public String getContaBancaria() {
        return _contaBancaria;
    }

    public Date getDataLiberacao() {
        return _dataLiberacao;
    }

    public Date getDataRegistro() {
        return _dataRegistro;
    }

    public String getId() {
        return _id;
    }

    public String getInstituicaoBancaria() {
        return _instituicaoBancaria;
    }

    public double getSaldo() {
        return _saldo;
    }

    public int getTipo() {
        return _tipo;
    }

    public double getValor() {
        return _valor;
    }
}
