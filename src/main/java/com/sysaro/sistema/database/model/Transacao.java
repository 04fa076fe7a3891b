/*
 * Transaction entity tied to a ciotId, built from either of two backend models and synchronised by
 * mergeComBackend, which finds each remote transaction by externalId, refreshes only its reversal
 * data when stored and batch-creates the rest. A non-null reversal date marks the transaction
 * reversed, and a read flag, true by default, is toggled by setRead and setUnread. Getters add
 * formatted date and currency text.
 */
package com.sysaro.sistema.database.model;

import com.sysaro.sistema.core.backendModel.TransacaoBackendModel;
import com.sysaro.sistema.core.backendModel.TransactionBackendModel;
import com.sysaro.sistema.core.data.Transaction;
import com.sysaro.sistema.core.util.Formatters;
import com.sysaro.sistema.database.database.TransactionDatabase;
import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Transacao extends Entidade implements Transaction {

	/**
	 * Reversal data is stored in the cancelamento columns, the same column names Pagamento uses
	 * for cancellation.
	 */
	@DatabaseField(columnName = "cancelamentoDataCancelamento")
	private Date _estornoData;

	@DatabaseField(columnName = "cancelamentoMotivo")
	private String _estornoMotivo;

	/**
	 * Neither constructor sets this, so new rows are stored as read unless setUnread is called
	 * before saving.
	 */
	@DatabaseField(columnName = "read")
	private boolean read = true;

	/**
	 * Boxed here while getCiotId returns int, so a row with a null ciotId throws
	 * NullPointerException on unboxing.
	 */
	@DatabaseField(columnName = "ciotId", index = true, indexName = "ix_ciotId")
	private Integer _ciotId;

	@DatabaseField(columnName = "credenciadoApelidoOuNomeFantasia")
	private String _credenciadoApelidoOuNomeFantasia;

	@DatabaseField(columnName = "credenciadoNomeOuRazaoSocial")
	private String _credenciadoNomeOuRazaoSocial;

	@DatabaseField(columnName = "dataRegistro")
	private Date _dataRegistro;

	@DatabaseField(columnName = "externalId", index = true, indexName = "ix_transacao_externalId")
	private String _externalId;

	@DatabaseField(columnName = "latitude")
	private Double _latitude;

	@DatabaseField(columnName = "longitude")
	private Double _longitude;

	@DatabaseField(columnName = "municipio")
	private String _municipio;

	@DatabaseField(columnName = "observacoes")
	private String _observacoes;

	@DatabaseField(columnName = "recibo")
	private String _recibo;

	@DatabaseField(columnName = "tipo")
	private int _tipo;

	@DatabaseField(columnName = "tipoFormatado")
	private String _tipoFormatado;

	@DatabaseField(columnName = "valor")
	private double _valor;

	@SuppressWarnings("unused")
	Transacao () { }

	/**
	 * Only the reversal date and reason are refreshed; amount, type and merchant fields keep their
	 * creation values.
	 */
	private void merge (TransactionBackendModel transacao) {
		_estornoData = transacao.getParsedEstornoData();
		_estornoMotivo = transacao.getEstornoMotivo();
	}

	/**
	 * Cria todos os itens novos e atualiza os já existentes.
	 * 
	 * @param database
	 * @param ciotId
	 * @param transacoes
	 */
	public static void mergeComBackend (
			TransactionDatabase database,
			int ciotId,
			List<TransactionBackendModel> transacoes
	) {
		// New transactions go into one create call after the loop; matches are updated
		// immediately. With remote [X, Y] and only Y stored, Y is updated and then X is created. A
		// null list does nothing, and an unknown id repeated in one list yields two new rows.
		List<Transacao> transacoesCriar = new ArrayList<Transacao>();
		if (transacoes != null) {
			for (TransactionBackendModel transacaoRemota : transacoes) {
				Transacao transacaoLocal = database
						.buscaPorExternalId(transacaoRemota.getId());
				if (transacaoLocal == null) {
					Transacao transacao = new Transacao(
							ciotId,
							transacaoRemota
					);
					transacoesCriar.add(transacao);
				} else {
					transacaoLocal.merge(transacaoRemota);
					// Atualiza os valores do objeto local
					database.update(transacaoLocal);
				}
			}
		}
		if (!transacoesCriar.isEmpty()) {
			database.create(transacoesCriar);
		}
	}

	/**
	 * Unlike Pagamento.cancelar, this leaves the amount unchanged and does not save; the caller
	 * must update the row.
	 */
	public void estornar (Date estornoData, String estornoMotivo) {
		_estornoData = estornoData;
		_estornoMotivo = estornoMotivo;
	}

	@Override
	public int getCiotId () {
		return _ciotId;
	}

	public String getCredenciadoApelidoOuNomeFantasia () {
		return _credenciadoApelidoOuNomeFantasia;
	}

	public String getCredenciadoNomeOuRazaoSocial () {
		return _credenciadoNomeOuRazaoSocial;
	}

	public Date getDataRegistro () {
		return _dataRegistro;
	}

	public String getDataRegistroFormatado () {
		return Formatters.SimpleDateFormatterDia.format(_dataRegistro);
	}

	public String getDataRegistroFormatadoCompleto () {
		return Formatters.SimpleDateFormatterMinuto.format(_dataRegistro);
	}

	/**
	 * Returns empty text for a transaction that is not reversed instead of formatting a null date.
	 */
	public String getEstornoDataFormatado () {
		if (isEstornado()) {
			return Formatters.SimpleDateFormatterDia.format(_estornoData);
		}
		return "";
	}

	public String getEstornoMotivo () {
		return _estornoMotivo;
	}

	public String getExternalId () {
		return _externalId;
	}

	public String getMunicipio () {
		return _municipio;
	}

	public String getRecibo () {
		return _recibo;
	}

	public String getTipoFormatado () {
		return _tipoFormatado;
	}

	public double getValor () {
		return _valor;
	}

	public String getValorFormatado () {
		return Formatters.CurrencyFormatter.format(_valor);
	}

	public boolean isEstornado () {
		return _estornoData != null;
	}

	public boolean read () {
		return read;
	}

	public void setRead () {
		read = true;
	}

	public void setUnread () {
		read = false;
	}

	/**
	 * Takes the registration date directly as a Date; observacoes starts as an empty string and
	 * the reversal fields stay null.
	 */
	public Transacao (int ciotId, TransacaoBackendModel transacao) {
		_ciotId = ciotId;
		_dataRegistro = transacao.getDataRegistro();
		_externalId = transacao.getId();
		_recibo = transacao.getRecibo();
		_credenciadoNomeOuRazaoSocial = transacao
				.getCredenciadoNomeOuRazaoSocial();
		_credenciadoApelidoOuNomeFantasia = transacao
				.getCredenciadoApelidoOuNomeFantasia();
		_municipio = transacao.getMunicipio();
		_latitude = transacao.getLatitude();
		_longitude = transacao.getLongitude();
		_tipo = transacao.getTipo();
		_tipoFormatado = transacao.getTipoFormatado();
		_valor = transacao.getValor();
		_observacoes = "";
	}

	/**
	 * Same mapping from TransactionBackendModel but parsing the registration date; this is the
	 * constructor mergeComBackend uses.
	 */
	public Transacao (int ciotId, TransactionBackendModel transacao) {
		_ciotId = ciotId;
		_dataRegistro = transacao.getParsedDataRegistro();
		_externalId = transacao.getId();
		_recibo = transacao.getRecibo();
		_credenciadoNomeOuRazaoSocial = transacao
				.getCredenciadoNomeOuRazaoSocial();
		_credenciadoApelidoOuNomeFantasia = transacao
				.getCredenciadoApelidoOuNomeFantasia();
		_municipio = transacao.getMunicipio();
		_latitude = transacao.getLatitude();
		_longitude = transacao.getLongitude();
		_tipo = transacao.getTipo();
		_tipoFormatado = transacao.getTipoFormatado();
		_valor = transacao.getValor();
		_observacoes = "";
	}

}
