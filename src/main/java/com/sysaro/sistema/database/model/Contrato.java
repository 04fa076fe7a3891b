/*
 * Contrato is a contract row stored through ORMLite, one column per DatabaseField, that also
 * serves as a core.data.Contract and travels between Android components as a Parcelable. The
 * backend values are held as they arrive, and the display getters derive text from them: the type
 * name, currency amounts, dates and the two address lines built by juntar. cancelar clears the
 * balance and hands the cancellation on to Pagamento.cancelarPagamentos under this contract's id,
 * while updateValores replaces both totals. writeToParcel and the private Parcel constructor copy
 * every persisted field in one fixed order. Boxed numbers and dates go through writeValue so that
 * null survives the trip.
 */
package com.sysaro.sistema.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sysaro.sistema.core.data.Contract;
import com.sysaro.sistema.core.util.Formatters;
import com.sysaro.sistema.database.database.PaymentDatabase;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

import static com.sysaro.sistema.database.model.ContratoKt.TipoContrato_CIOT;
import static com.sysaro.sistema.database.model.ContratoKt.TipoContrato_ValeFrete;
import static com.sysaro.sistema.database.model.ContratoKt.TipoViagem_Padrao;
import static com.sysaro.sistema.database.model.ContratoKt.TipoViagem_Padrao_IPC;

/**
 * The fields with a leading underscore are written as they come from the backend and are read
 * only through the derived values (tipoFormatado, isMeioPagto, destinatarioEndereco1/2 ...).
 */
public class Contrato extends Entidade implements Contract, Parcelable {

	/**
	 * This is the tipoPagamento value that isMeioPagto tests for, as in Pagamento.
	 */
	private static final int TipoPagamento_sysaRo = 1;
	/**
	 * Besides the photos, this level of digitalizavel asks for the weighing ticket.
	 */
	private static final int Digitalizavel_TicketBalanca = 2;

	/**
	 * index = true makes ORMLite create the named index, so lookups by this column do not scan the
	 * whole table; codigo below gets its own index the same way.
	 */
	@DatabaseField(columnName = "externalId", index = true, indexName = "ix_contrato_externalId")
	private String _externalId;

	@DatabaseField(columnName = "codigo", index = true, indexName = "ix_contrato_codigo")
	private String _codigo;

	@DatabaseField(columnName = "codigoLeitura")
	private String _codigoLeitura;

	@DatabaseField(columnName = "codigoBarras")
	private String _codigoBarras;

	/**
	 * Compared in getTipoFormatado with TipoContrato_CIOT and TipoContrato_ValeFrete; any other
	 * value shows as "N/A".
	 */
	@DatabaseField(columnName = "tipoContrato")
	public int _tipoContrato;

	/**
	 * isPadrao is true for exactly two values, TipoViagem_Padrao and TipoViagem_Padrao_IPC.
	 */
	@DatabaseField(columnName = "tipoViagem")
	public int _tipoViagem;

	/**
	 * Only the value 1 makes isMeioPagto, and so isMeioPagamento, return true.
	 */
	@DatabaseField(columnName = "tipoPagamento")
	public int _tipoPagamento;

	@DatabaseField(columnName = "contratanteNome")
	private String _contratanteNome;

	/**
	 * "unset" until the backend sends it; ContratoActivity then fetches the contract again.
	 */
	@DatabaseField(columnName = "contratadoId")
	private String _contratadoId = "unset";

	@DatabaseField(columnName = "contratadoNome")
	private String _contratadoNome;

	/**
	 * Compared with _motoristaDocumento by isMotoristaContratado.
	 */
	@DatabaseField(columnName = "contratadoDocumento")
	public String _contratadoDocumento;

	@DatabaseField(columnName = "motoristaNome")
	private String _motoristaNome;

	@DatabaseField(columnName = "motoristaDocumento")
	public String _motoristaDocumento;

	@DatabaseField(columnName = "destinatarioNome")
	private String _destinatarioNome;

	@DatabaseField(columnName = "destinatarioMunicipio")
	public String _destinatarioMunicipio;

	@DatabaseField(columnName = "destinatarioRua")
	public String _destinatarioRua;

	@DatabaseField(columnName = "destinatarioNumero")
	public String _destinatarioNumero;

	@DatabaseField(columnName = "destinatarioComplemento")
	public String _destinatarioComplemento;

	@DatabaseField(columnName = "destinatarioBairro")
	public String _destinatarioBairro;

	/**
	 * A null or empty CEP is left out of getDestinatarioEndereco2 along with its "CEP " prefix.
	 */
	@DatabaseField(columnName = "destinatarioCEP")
	public String _destinatarioCEP;

	@DatabaseField(columnName = "destinatarioTelefoneFixo")
	private String _destinatarioTelefoneFixo;

	@DatabaseField(columnName = "destinatarioTelefoneCelular")
	private String _destinatarioTelefoneCelular;

	@DatabaseField(columnName = "avisoTransportador")
	private String _avisoTransportador;

	@DatabaseField(columnName = "observacoesAoTransportador")
	private String _observacoesAoTransportador;

	@DatabaseField(columnName = "observacoesAoCredenciado")
	private String _observacoesAoCredenciado;

	/**
	 * Replaced by updateValores; only getValorFormatado formats it for display.
	 */
	@DatabaseField(columnName = "valor")
	private double _valor;

	/**
	 * Zeroed by cancelar and replaced by updateValores.
	 */
	@DatabaseField(columnName = "saldo")
	private double _saldo;

	/**
	 * necessitaTicketBalanca is true only when this holds 2.
	 */
	@DatabaseField(columnName = "digitalizavel")
	private int _digitalizavel;

	/**
	 * Starts true, so a new contract counts as read until setRead(false) is called.
	 */
	@DatabaseField(columnName = "read")
	private boolean _read = true;

	/**
	 * Together with _pediuPermissaoParaLocalizacao and _dataFimViagem, this decides
	 * shouldShowLocalizationPermissionMessage.
	 */
	@DatabaseField(columnName = "devePedirPermissaoParaLocalizacao")
	private boolean _devePedirPermissaoParaLocalizacao;

	@DatabaseField(columnName = "pediuPermissaoParaLocalizacao")
	private boolean _pediuPermissaoParaLocalizacao;

	@DatabaseField(columnName = "temPermissaoParaLocalizacao")
	private boolean _temPermissaoParaLocalizacao;

	@DatabaseField(columnName = "hasESeguro")
	private boolean _hasESeguro;

	@DatabaseField(columnName = "hasPendingESeguro")
	private boolean _hasPendingESeguro;

	@DatabaseField(columnName = "municipioOrigem")
	private String _municipioOrigem;

	/**
	 * Boxed Double, so an unknown coordinate stays null instead of becoming 0.0; the Parcel code
	 * keeps that null through writeValue.
	 */
	@DatabaseField(columnName = "latitudeOrigem")
	private Double _latitudeOrigem;

	@DatabaseField(columnName = "longitudeOrigem")
	private Double _longitudeOrigem;

	@DatabaseField(columnName = "municipioDestino")
	private String _municipioDestino;

	@DatabaseField(columnName = "latitudeDestino")
	private Double _latitudeDestino;

	@DatabaseField(columnName = "longitudeDestino")
	private Double _longitudeDestino;

	@DatabaseField(columnName = "dataInicioViagem")
	private Date _dataInicioViagem;

	/**
	 * A null end date makes shouldShowLocalizationPermissionMessage false.
	 */
	@DatabaseField(columnName = "dataFimViagem")
	private Date _dataFimViagem;

	@DatabaseField(columnName = "dataDeclaracao")
	private Date _dataDeclaracao;

	@DatabaseField(columnName = "dataAtualizacao")
	private Date _dataAtualizacao;

	/**
	 * Same column names as Pagamento's cancellation fields.
	 */
	@DatabaseField(columnName = "cancelamentoDataCancelamento")
	public Date _cancelamentoData;

	@DatabaseField(columnName = "cancelamentoMotivo")
	private String _cancelamentoMotivo;

	/**
	 * ORMLite builds rows from query results through this no-argument constructor and then fills
	 * the annotated fields.
	 */
	public Contrato () { }

	/**
	 * Cancels the contract and all its payments, which zeroes every balance. Only the payments are
	 * saved here; the caller must persist the contract.
	 */
	public void cancelar (PaymentDatabase database, Date cancelamentoData, String cancelamentoMotivo) {
		_cancelamentoData = cancelamentoData;
		_cancelamentoMotivo = cancelamentoMotivo;
		// Set before the payments are cancelled, so the balance reads 0 even if the cancellation
		// of payments throws.
		_saldo = 0;
		// getId() is the database id inherited from Entidade, and the same date and reason go to
		// the payments so that they and the contract carry matching cancellation data.
		Pagamento.cancelarPagamentos(database, getId(), cancelamentoData, cancelamentoMotivo);
	}

	/**
	 * Totals sent by the backend in a push. The caller must persist the contract.
	 */
	public void updateValores (double valor, double saldo) {
		_valor = valor;
		_saldo = saldo;
	}

	public boolean isCancelado () {
		// Only the date marks a cancellation: a reason without a date still counts as active, and
		// clearing the date makes the contract active again.
		return _cancelamentoData != null;
	}

	public boolean isMeioPagto () {
		return _tipoPagamento == TipoPagamento_sysaRo;
	}

	/**
	 * The driver is the contracted party when both carry the same document.
	 */
	public boolean isMotoristaContratado () {
		// A null driver document gives false, and so does a non-null one against a null contracted
		// document, because equals(null) is false.
		return _motoristaDocumento != null && _motoristaDocumento.equals(_contratadoDocumento);
	}

	public boolean isPadrao () {
		return _tipoViagem == TipoViagem_Padrao || _tipoViagem == TipoViagem_Padrao_IPC;
	}

	public boolean necessitaTicketBalanca () {
		return _digitalizavel == Digitalizavel_TicketBalanca;
	}

	/**
	 * Same rule as ContractDatabase.contractToShowMessage: asked for by the backend, not asked
	 * yet, and the trip not over.
	 */
	public boolean shouldShowLocalizationPermissionMessage () {
		// Example: asked for, not yet asked, and the trip ending tomorrow gives true; once the end
		// date is past, or pediu is set, it gives false.
		return _devePedirPermissaoParaLocalizacao && !_pediuPermissaoParaLocalizacao
				&& _dataFimViagem != null && _dataFimViagem.after(new Date());
	}

	public String getTipoFormatado () {
		// Switch labels must be compile-time constants, so the ContratoKt values imported
		// statically have to stay constants.
		switch (_tipoContrato) {
		case TipoContrato_CIOT: return "CIOT";
		case TipoContrato_ValeFrete: return "Vale Frete";
		default: return "N/A";
		}
	}

	public String getDataInicioViagemFormatada () {
		return Formatters.SimpleDateFormatterDia.format(_dataInicioViagem);
	}

	public String getValorFormatado () {
		return Formatters.CurrencyFormatter.format(_valor);
	}

	public String getSaldoFormatado () {
		return Formatters.CurrencyFormatter.format(_saldo);
	}

	public String getCancelamentoDataFormatada () {
		// Returns an empty string rather than null for an active contract.
		if (isCancelado()) {
			return Formatters.SimpleDateFormatterDia.format(_cancelamentoData);
		}
		return "";
	}

	/**
	 * Street, number and complement, e.g. "Rua A, 10 - Sala 2". Empty parts are left out.
	 */
	public String getDestinatarioEndereco1 () {
		// Example: rua "Rua A", numero null and complemento "Sala 2" give an inner "Rua A", then
		// "Rua A - Sala 2"; with all three null the result is "".
		return juntar(" - ", juntar(", ", _destinatarioRua, _destinatarioNumero), _destinatarioComplemento);
	}

	/**
	 * District, city and postal code, e.g. "Centro - Curitiba - CEP 80000-000".
	 */
	public String getDestinatarioEndereco2 () {
		// A CEP of "" is turned into null so juntar skips it, e.g. bairro "Centro" and municipio
		// "Curitiba" give "Centro - Curitiba".
		return juntar(" - ", _destinatarioBairro, _destinatarioMunicipio,
				_destinatarioCEP == null || _destinatarioCEP.isEmpty() ? null : "CEP " + _destinatarioCEP);
	}

	/**
	 * Joins the non-null, non-empty parts in their given order, with the separator placed only
	 * between kept parts.
	 */
	private static String juntar (String separador, String... partes) {
		StringBuilder builder = new StringBuilder();
		for (String parte : partes) {
			if (parte == null || parte.isEmpty()) continue;
			// Checking the builder length instead of the loop index keeps a skipped first part
			// from leaving a leading separator.
			if (builder.length() > 0) builder.append(separador);
			builder.append(parte);
		}
		// No parts, or only null and empty ones, give "".
		return builder.toString();
	}

	// core.data.Contract

	@Override
	public String origemMunicipio () {
		return _municipioOrigem;
	}

	@Override
	public String destinoMunicipio () {
		return _municipioDestino;
	}

	@Override
	public String contratanteNome () {
		return _contratanteNome;
	}

	@Override
	public String codigoLeitura () {
		return _codigoLeitura;
	}

	/**
	 * Reuses isCancelado so the interface and the class apply the same rule.
	 */
	@Override
	public boolean cancelado () {
		return isCancelado();
	}

	/**
	 * Reuses isMeioPagto, which tests _tipoPagamento against 1.
	 */
	@Override
	public boolean isMeioPagamento () {
		return isMeioPagto();
	}

	// Accessors

	public String getExternalId () {
		return _externalId;
	}

	public void setExternalId (String externalId) {
		_externalId = externalId;
	}

	public String getCodigo () {
		return _codigo;
	}

	public void setCodigo (String codigo) {
		_codigo = codigo;
	}

	public String getCodigoLeitura () {
		return _codigoLeitura;
	}

	public void setCodigoLeitura (String codigoLeitura) {
		_codigoLeitura = codigoLeitura;
	}

	public String getCodigoBarras () {
		return _codigoBarras;
	}

	public void setCodigoBarras (String codigoBarras) {
		_codigoBarras = codigoBarras;
	}

	public String getContratanteNome () {
		return _contratanteNome;
	}

	public void setContratanteNome (String contratanteNome) {
		_contratanteNome = contratanteNome;
	}

	/**
	 * Can return "unset" when the backend has not sent the id yet.
	 */
	public String getContratadoId () {
		return _contratadoId;
	}

	public void setContratadoId (String contratadoId) {
		_contratadoId = contratadoId;
	}

	public String getContratadoNome () {
		return _contratadoNome;
	}

	public void setContratadoNome (String contratadoNome) {
		_contratadoNome = contratadoNome;
	}

	public String getMotoristaNome () {
		return _motoristaNome;
	}

	public void setMotoristaNome (String motoristaNome) {
		_motoristaNome = motoristaNome;
	}

	public String getDestinatarioNome () {
		return _destinatarioNome;
	}

	public void setDestinatarioNome (String destinatarioNome) {
		_destinatarioNome = destinatarioNome;
	}

	public String getDestinatarioTelefoneFixo () {
		return _destinatarioTelefoneFixo;
	}

	public void setDestinatarioTelefoneFixo (String destinatarioTelefoneFixo) {
		_destinatarioTelefoneFixo = destinatarioTelefoneFixo;
	}

	public String getDestinatarioTelefoneCelular () {
		return _destinatarioTelefoneCelular;
	}

	public void setDestinatarioTelefoneCelular (String destinatarioTelefoneCelular) {
		_destinatarioTelefoneCelular = destinatarioTelefoneCelular;
	}

	public String getAvisoTransportador () {
		return _avisoTransportador;
	}

	public void setAvisoTransportador (String avisoTransportador) {
		_avisoTransportador = avisoTransportador;
	}

	public String getObservacoesAoTransportador () {
		return _observacoesAoTransportador;
	}

	public void setObservacoesAoTransportador (String observacoesAoTransportador) {
		_observacoesAoTransportador = observacoesAoTransportador;
	}

	public String getObservacoesAoCredenciado () {
		return _observacoesAoCredenciado;
	}

	public void setObservacoesAoCredenciado (String observacoesAoCredenciado) {
		_observacoesAoCredenciado = observacoesAoCredenciado;
	}

	public double getValor () {
		return _valor;
	}

	public void setValor (double valor) {
		_valor = valor;
	}

	public double getSaldo () {
		return _saldo;
	}

	/**
	 * Sets the balance directly, without touching _valor or the payments.
	 */
	public void setSaldo (double saldo) {
		_saldo = saldo;
	}

	public int getDigitalizavel () {
		return _digitalizavel;
	}

	public void setDigitalizavel (int digitalizavel) {
		_digitalizavel = digitalizavel;
	}

	public boolean getRead () {
		return _read;
	}

	public void setRead (boolean read) {
		_read = read;
	}

	public boolean getDevePedirPermissaoParaLocalizacao () {
		return _devePedirPermissaoParaLocalizacao;
	}

	public void setDevePedirPermissaoParaLocalizacao (boolean devePedirPermissaoParaLocalizacao) {
		_devePedirPermissaoParaLocalizacao = devePedirPermissaoParaLocalizacao;
	}

	public boolean getPediuPermissaoParaLocalizacao () {
		return _pediuPermissaoParaLocalizacao;
	}

	public void setPediuPermissaoParaLocalizacao (boolean pediuPermissaoParaLocalizacao) {
		_pediuPermissaoParaLocalizacao = pediuPermissaoParaLocalizacao;
	}

	public boolean getTemPermissaoParaLocalizacao () {
		return _temPermissaoParaLocalizacao;
	}

	public void setTemPermissaoParaLocalizacao (boolean temPermissaoParaLocalizacao) {
		_temPermissaoParaLocalizacao = temPermissaoParaLocalizacao;
	}

	public boolean getHasESeguro () {
		return _hasESeguro;
	}

	public void setHasESeguro (boolean hasESeguro) {
		_hasESeguro = hasESeguro;
	}

	public String getMunicipioOrigem () {
		return _municipioOrigem;
	}

	public void setMunicipioOrigem (String municipioOrigem) {
		_municipioOrigem = municipioOrigem;
	}

	public Double getLatitudeOrigem () {
		return _latitudeOrigem;
	}

	public void setLatitudeOrigem (Double latitudeOrigem) {
		_latitudeOrigem = latitudeOrigem;
	}

	public Double getLongitudeOrigem () {
		return _longitudeOrigem;
	}

	public void setLongitudeOrigem (Double longitudeOrigem) {
		_longitudeOrigem = longitudeOrigem;
	}

	public String getMunicipioDestino () {
		return _municipioDestino;
	}

	public void setMunicipioDestino (String municipioDestino) {
		_municipioDestino = municipioDestino;
	}

	public Double getLatitudeDestino () {
		return _latitudeDestino;
	}

	public void setLatitudeDestino (Double latitudeDestino) {
		_latitudeDestino = latitudeDestino;
	}

	public Double getLongitudeDestino () {
		return _longitudeDestino;
	}

	public void setLongitudeDestino (Double longitudeDestino) {
		_longitudeDestino = longitudeDestino;
	}

	public Date getDataInicioViagem () {
		return _dataInicioViagem;
	}

	public void setDataInicioViagem (Date dataInicioViagem) {
		_dataInicioViagem = dataInicioViagem;
	}

	public Date getDataFimViagem () {
		return _dataFimViagem;
	}

	public void setDataFimViagem (Date dataFimViagem) {
		_dataFimViagem = dataFimViagem;
	}

	public Date getDataDeclaracao () {
		return _dataDeclaracao;
	}

	public void setDataDeclaracao (Date dataDeclaracao) {
		_dataDeclaracao = dataDeclaracao;
	}

	public Date getDataAtualizacao () {
		return _dataAtualizacao;
	}

	public void setDataAtualizacao (Date dataAtualizacao) {
		_dataAtualizacao = dataAtualizacao;
	}

	public String getCancelamentoMotivo () {
		return _cancelamentoMotivo;
	}

	public void setCancelamentoMotivo (String cancelamentoMotivo) {
		_cancelamentoMotivo = cancelamentoMotivo;
	}

	// Parcelable: fields are written in the same order the constructor below reads them.

	@Override
	public int describeContents () {
		// 0 because the Parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel (Parcel dest, int flags) {
		// The Entidade id goes first and comes back through setId in the Parcel constructor.
		dest.writeInt(getId());
		dest.writeString(_externalId);
		dest.writeString(_codigo);
		dest.writeString(_codigoLeitura);
		dest.writeString(_codigoBarras);
		dest.writeInt(_tipoContrato);
		dest.writeInt(_tipoViagem);
		dest.writeInt(_tipoPagamento);
		dest.writeString(_contratanteNome);
		dest.writeString(_contratadoId);
		dest.writeString(_contratadoNome);
		dest.writeString(_contratadoDocumento);
		dest.writeString(_motoristaNome);
		dest.writeString(_motoristaDocumento);
		dest.writeString(_destinatarioNome);
		dest.writeString(_destinatarioMunicipio);
		dest.writeString(_destinatarioRua);
		dest.writeString(_destinatarioNumero);
		dest.writeString(_destinatarioComplemento);
		dest.writeString(_destinatarioBairro);
		dest.writeString(_destinatarioCEP);
		dest.writeString(_destinatarioTelefoneFixo);
		dest.writeString(_destinatarioTelefoneCelular);
		dest.writeString(_avisoTransportador);
		dest.writeString(_observacoesAoTransportador);
		dest.writeString(_observacoesAoCredenciado);
		dest.writeDouble(_valor);
		dest.writeDouble(_saldo);
		dest.writeInt(_digitalizavel);
		// Booleans travel as 1 or 0 and are read back as true for any value other than 0.
		dest.writeInt(_read ? 1 : 0);
		dest.writeInt(_devePedirPermissaoParaLocalizacao ? 1 : 0);
		dest.writeInt(_pediuPermissaoParaLocalizacao ? 1 : 0);
		dest.writeInt(_temPermissaoParaLocalizacao ? 1 : 0);
		dest.writeInt(_hasESeguro ? 1 : 0);
		dest.writeInt(_hasPendingESeguro ? 1 : 0);
		dest.writeString(_municipioOrigem);
		// writeValue tags the value with its type, so a null coordinate is written as null and
		// readValue returns null.
		dest.writeValue(_latitudeOrigem);
		dest.writeValue(_longitudeOrigem);
		dest.writeString(_municipioDestino);
		dest.writeValue(_latitudeDestino);
		dest.writeValue(_longitudeDestino);
		// Dates travel as boxed epoch milliseconds, or null when absent, and readDate turns them
		// back into Date objects.
		dest.writeValue(_dataInicioViagem != null ? _dataInicioViagem.getTime() : null);
		dest.writeValue(_dataFimViagem != null ? _dataFimViagem.getTime() : null);
		dest.writeValue(_dataDeclaracao != null ? _dataDeclaracao.getTime() : null);
		dest.writeValue(_dataAtualizacao != null ? _dataAtualizacao.getTime() : null);
		dest.writeValue(_cancelamentoData != null ? _cancelamentoData.getTime() : null);
		dest.writeString(_cancelamentoMotivo);
	}

	/**
	 * Used only by CREATOR. Every read must match writeToParcel in type and position, because a
	 * field added to one method and not the other shifts every later value.
	 */
	private Contrato (Parcel in) {
		setId(in.readInt());
		_externalId = in.readString();
		_codigo = in.readString();
		_codigoLeitura = in.readString();
		_codigoBarras = in.readString();
		_tipoContrato = in.readInt();
		_tipoViagem = in.readInt();
		_tipoPagamento = in.readInt();
		_contratanteNome = in.readString();
		// Overwrites the "unset" default with what was written, which can be null.
		_contratadoId = in.readString();
		_contratadoNome = in.readString();
		_contratadoDocumento = in.readString();
		_motoristaNome = in.readString();
		_motoristaDocumento = in.readString();
		_destinatarioNome = in.readString();
		_destinatarioMunicipio = in.readString();
		_destinatarioRua = in.readString();
		_destinatarioNumero = in.readString();
		_destinatarioComplemento = in.readString();
		_destinatarioBairro = in.readString();
		_destinatarioCEP = in.readString();
		_destinatarioTelefoneFixo = in.readString();
		_destinatarioTelefoneCelular = in.readString();
		_avisoTransportador = in.readString();
		_observacoesAoTransportador = in.readString();
		_observacoesAoCredenciado = in.readString();
		_valor = in.readDouble();
		_saldo = in.readDouble();
		_digitalizavel = in.readInt();
		_read = in.readInt() != 0;
		_devePedirPermissaoParaLocalizacao = in.readInt() != 0;
		_pediuPermissaoParaLocalizacao = in.readInt() != 0;
		_temPermissaoParaLocalizacao = in.readInt() != 0;
		_hasESeguro = in.readInt() != 0;
		_hasPendingESeguro = in.readInt() != 0;
		_municipioOrigem = in.readString();
		// The class loader lets readValue rebuild the boxed value before the cast.
		_latitudeOrigem = (Double) in.readValue(Double.class.getClassLoader());
		_longitudeOrigem = (Double) in.readValue(Double.class.getClassLoader());
		_municipioDestino = in.readString();
		_latitudeDestino = (Double) in.readValue(Double.class.getClassLoader());
		_longitudeDestino = (Double) in.readValue(Double.class.getClassLoader());
		_dataInicioViagem = readDate(in);
		_dataFimViagem = readDate(in);
		_dataDeclaracao = readDate(in);
		_dataAtualizacao = readDate(in);
		_cancelamentoData = readDate(in);
		_cancelamentoMotivo = in.readString();
	}

	private static Date readDate (Parcel in) {
		// A null time means the date was absent when written; otherwise the long millisecond value
		// is wrapped back into a Date.
		Long time = (Long) in.readValue(Long.class.getClassLoader());
		return time != null ? new Date(time) : null;
	}

	/**
	 * Android finds this field by the name CREATOR to rebuild a Contrato from a Parcel.
	 */
	public static final Parcelable.Creator<Contrato> CREATOR = new Parcelable.Creator<Contrato>() {
		@Override
		public Contrato createFromParcel (Parcel in) {
			return new Contrato(in);
		}

		@Override
		public Contrato[] newArray (int size) {
			// Returns an array of nulls of the requested size for the Parcel code to fill.
			return new Contrato[size];
		}
	};

}
