/*
 * User row keyed by a caller-supplied string id that keeps the free balance with its update date
 * and four token strings as columns, and exposes them as Saldo and Token objects built on first
 * request and cached in non-persisted fields; the setters write the columns and replace the cache
 * together.
 */
package com.sysaro.sistema.database.model;

import com.sysaro.sistema.core.data.User;
import com.sysaro.sistema.core.objects.Saldo;
import com.sysaro.sistema.core.objects.Token;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class Usuario implements User {

	@DatabaseField(columnName = "id", generatedId = false, id = true)
	String _id;

	@DatabaseField(columnName = "saldo_livre")
	Double _saldoLivre;

	@DatabaseField(columnName = "saldo_data_atualizacao")
	Date _saldoDataAtualizacao;
	
	@DatabaseField(columnName = "token_seq")
	String _tokenSequencial;

	@DatabaseField(columnName = "token_compra")
	String _tokenCompra;

	@DatabaseField(columnName = "token_confirm")
	String _tokenConfirmacao;

	@DatabaseField(columnName = "token_mensagem")
	String _tokenMensagem;
	
	private Token _token;
	private Saldo _saldo;

	@SuppressWarnings("unused")
	Usuario () {
	}

	public Usuario (String id) {
		_id = id;
	}

	public String getId () {
		return _id;
	}

	@Override
	public Saldo getSaldo () {
		if (_saldo != null) {
			return _saldo;
		}
		// Only the free balance is stored, so the other two Saldo amounts are built as 0.0.
		_saldo = new Saldo(_id, _saldoDataAtualizacao, _saldoLivre, 0.0, 0.0);
		return _saldo;
	}

	@Override
	public Saldo getSaldoLivre () {
		return getSaldo();
	}

	public Token getToken () {
		if (_token != null) {
			return _token;
		}
		// Built once; column changes made without setToken are not reflected in the cached object.
		_token = Token.createToken(_id, _tokenSequencial, _tokenCompra, _tokenConfirmacao, _tokenMensagem);
		return _token;
	}

	@Override
	public void setSaldoLivre (Saldo saldo) {
		_saldoLivre = saldo.getSaldoLivre();
		_saldoDataAtualizacao = saldo.getDate();
		_saldo = saldo;
	}

	@Override
	public void setToken (Token token) {
		_tokenSequencial = token.getNumero();
		_tokenCompra = token.getCompra();
		_tokenConfirmacao = token.getConfirmacao();
		_tokenMensagem = token.getMensagem();
		_token = token;
	}

}
