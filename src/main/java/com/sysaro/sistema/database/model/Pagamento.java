/*
 * Payment entity tied to a ciotId, built from either of two backend models and kept in step with
 * the backend by mergeComBackend, which looks each remote payment up by externalId, updates a
 * stored row in place or collects a new one for a single batch create. A non-null cancellation
 * date marks a payment cancelled and cancelling zeroes its balance, per payment via cancelar or
 * for every payment of a contract via cancelarPagamentos. Getters add display text for dates,
 * currency and category.
 */
package com.sysaro.sistema.database.model;

import com.sysaro.sistema.core.backendModel.PagamentoBackendModel;
import com.sysaro.sistema.core.backendModel.PaymentBackendModel;
import com.sysaro.sistema.core.data.Payment;
import com.sysaro.sistema.core.util.Formatters;
import com.sysaro.sistema.database.database.PaymentDatabase;
import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Pagamento extends Entidade implements Payment{

	/**
	 * Category codes; getCategoriaFormatada maps 0 to 4 to labels and any other value to N/A.
	 */
	public static final int Categoria_Estadia = 3;
	public static final int Categoria_Quitacao = 2;

	private static final int Categoria_Adiantamento = 1;
	private static final int Categoria_Frota = 4;
	private static final int Categoria_Livre = 0;
	/**
	 * A tipo of 1 is the only value for which isMeioPagto returns true.
	 */
	private static final int TipoPagamento_sysaRo = 1;

	/**
	 * A non-null value is what makes isCancelado return true.
	 */
	@DatabaseField(columnName = "cancelamentoDataCancelamento")
	private Date _cancelamentoData;

	@DatabaseField(columnName = "cancelamentoMotivo")
	private String _cancelamentoMotivo;

	@DatabaseField(columnName = "categoria")
	private int _categoria;

	@DatabaseField(columnName = "ciotId", index = true, indexName = "ix_ciotId")
	private int _ciotId;

	@DatabaseField(columnName = "dataLiberacao")
	private Date _dataLiberacao;

	/**
	 * Indexed because mergeComBackend queries by this id once per remote payment.
	 */
	@DatabaseField(columnName = "externalId", index = true, indexName = "ix_pagamento_externalId")
	private String _externalId;

	@SuppressWarnings("unused")
	Pagamento () { }

	/**
	 * Takes the release date from the parsed getter and copies no cancellation data, so a payment
	 * created here starts uncancelled.
	 */
	public Pagamento (int ciotId, PaymentBackendModel pagamento) {
		_ciotId = ciotId;
		_externalId = pagamento.getId();
		_tipo = pagamento.getTipo();
		_dataLiberacao = pagamento.getParsedDataLiberacao();
		_valor = pagamento.getValor();
		_saldo = pagamento.getSaldo();
		_categoria = pagamento.getCategoria();
		_instituicaoBancaria = pagamento.getInstituicaoBancaria();
		_agenciaBancaria = pagamento.getAgenciaBancaria();
		_contaBancaria = pagamento.getContaBancaria();
	}

	/**
	 * Same mapping as the other constructor, but the release date is taken directly as a Date.
	 */
	public Pagamento (int ciotId, PagamentoBackendModel pagamento) {
		_ciotId = ciotId;
		_externalId = pagamento.getId();
		_tipo = pagamento.getTipo();
		_dataLiberacao = pagamento.getDataLiberacao();
		_valor = pagamento.getValor();
		_saldo = pagamento.getSaldo();
		_categoria = pagamento.getCategoria();
		_instituicaoBancaria = pagamento.getInstituicaoBancaria();
		_agenciaBancaria = pagamento.getAgenciaBancaria();
		_contaBancaria = pagamento.getContaBancaria();
	}

	@DatabaseField(columnName = "instituicaoBancaria")
	private String _instituicaoBancaria;

	@DatabaseField(columnName = "agenciaBancaria")
	private String _agenciaBancaria;

	@DatabaseField(columnName = "contaBancaria")
	private String _contaBancaria;

	@DatabaseField(columnName = "tipo")
	private int _tipo;

	@DatabaseField(columnName = "valor")
	private double _valor;
	@DatabaseField(columnName = "saldo")
	private double _saldo;

	@Override
	public Date getDataLiberacao () {
		return _dataLiberacao;
	}

	public String getDataLiberacaoFormatada () {
		return Formatters.SimpleDateFormatterDia.format(_dataLiberacao);
	}

	@Override
	public int getCiotId () {
		return _ciotId;
	}
	@Override
	public int getCategoria () {
		return _categoria;
	}

	@Override
	public String getCategoriaFormatada () {
		switch (_categoria) {
		case Categoria_Livre: return "Livre";
		case Categoria_Adiantamento: return "Adiantamento";
		case Categoria_Quitacao: return "Quitação";
		case Categoria_Estadia: return "Estadia";
		case Categoria_Frota: return "Frota";
		default: return "N/A";
		}
	}
	
	@Override
	public String getExternalId () {
		return _externalId;
	}
	/**
	 * Java string concatenation prints a null part as null, e.g. Bco: 001 Ag: 1234 CC: null.
	 */
	public String getInformacoesBancarias () {
		return "Bco: "+_instituicaoBancaria+" Ag: "+_agenciaBancaria+" CC: "+_contaBancaria;
	}
	@Override
	public double getSaldo () {
		return _saldo;
	}
	@Override
	public String getSaldoFormatado () {
		return Formatters.CurrencyFormatter.format(_saldo);
	}
	public double getValor () {
		return _valor;
	}

	public String getValorFormatado () {
		return Formatters.CurrencyFormatter.format(_valor);
	}

	public boolean isMeioPagto () {
		return _tipo == TipoPagamento_sysaRo;
	}

	/**
	 * Atualiza os dados do pagamento (espécie) vindo do backend.
	 * 
	 * @param pagamento
	 */
	public void merge (PagamentoBackendModel pagamento) {
		// Only release date, cancellation fields and saldo are refreshed; valor, tipo, categoria
		// and bank data keep their creation values.
		_dataLiberacao = pagamento.getDataLiberacao();
		_cancelamentoData = pagamento.getCancelamentoData();
		_cancelamentoMotivo = pagamento.getCancelamentoMotivo();
		_saldo = pagamento.getSaldo();
	}

	/**
	 * Same refresh for PaymentBackendModel using its parsed date getters; this is the variant
	 * mergeComBackend calls.
	 */
	private void merge (PaymentBackendModel pagamento) {
		_dataLiberacao = pagamento.getParsedDataLiberacao();
		_cancelamentoData = pagamento.getParsedCancelamentoData();
		_cancelamentoMotivo = pagamento.getCancelamentoMotivo();
		_saldo = pagamento.getSaldo();
	}

	/**
	 * Cria todos os itens novos e atualiza os já existentes.
	 * 
	 * @param database
	 * @param ciotId
	 * @param pagamentos
	 */
	public static void mergeComBackend (
			PaymentDatabase database,
			int ciotId,
			List<PaymentBackendModel> pagamentos
	) {
		// New payments are collected and written in one create call after the loop, while matches
		// are updated one by one inside it; e.g. remote [A, B] with A already stored updates A,
		// then creates B. A null list does nothing.
		List<Pagamento> pagamentosCriar = new ArrayList<Pagamento>();
		if (pagamentos != null) {
			for (PaymentBackendModel pagamentoRemoto : pagamentos) {
				Pagamento pagamentoLocal = database
						.buscaPorExternalId(pagamentoRemoto.getId());
				// Two remote entries sharing an id not yet stored both miss this lookup, so both
				// are created.
				if (pagamentoLocal == null) {
					Pagamento pagamento = new Pagamento(ciotId, pagamentoRemoto);
					pagamentosCriar.add(pagamento);
				} else {
					pagamentoLocal.merge(pagamentoRemoto);
					// Atualiza os valores do pagamento
					database.update(pagamentoLocal);
				}
			}
		}
		if (!pagamentosCriar.isEmpty()) {
			database.create(pagamentosCriar);
		}
	}

	/**
	 * Changes the balance in memory only; the row changes once the caller updates it through the
	 * database.
	 */
	public void setSaldo (double usedSaldo) {
		_saldo = usedSaldo;
	}
	public boolean isCategoriaFrota () {
		return _categoria == Categoria_Frota;
	}

	public String getCancelamentoDataFormatada () {
		if (isCancelado()) {
			return Formatters.SimpleDateFormatterDia.format(_cancelamentoData);
		}
		return "";
	}

	public String getCancelamentoMotivo () {
		return _cancelamentoMotivo;
	}

	public boolean isCancelado () {
		return _cancelamentoData != null;
	}

	/**
	 * Zeroes saldo even when cancelamentoData is null, in which case isCancelado still returns
	 * false.
	 */
	public void cancelar (Date cancelamentoData, String cancelamentoMotivo) {
		_cancelamentoData = cancelamentoData;
		_cancelamentoMotivo = cancelamentoMotivo;
		_saldo = 0;
	}

	public static void cancelarPagamentos (
			PaymentDatabase database,
			int ciotId,
			Date cancelamentoData,
			String cancelamentoMotivo
			) {
		// Each payment gets the same date and reason and is saved by its own update call.
		List<Pagamento> pagamentos = database.paymentsOfContract(ciotId);
		for (Pagamento pagamento: pagamentos) {
			pagamento.cancelar(cancelamentoData, cancelamentoMotivo);
			database.update(pagamento);
		}
	}

}
