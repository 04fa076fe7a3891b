package com.sysaro.sistema.api.model

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import com.sysaro.sistema.core.backendModel.PaymentBackendModel
import com.sysaro.sistema.core.backendModel.TransactionBackendModel
import com.sysaro.sistema.core.util.Formatters
import java.util.Date

/**
 * Modelo Contratos proveniente do webserver.
 */
data class ContractBackendModel (

    // Informações Gerais
    @SerializedName("Id") @field:Json(name = "Id") val id: String,
    @SerializedName("DataRegistro") @field:Json(name = "DataRegistro") val dataRegistro: String,
    @SerializedName("DataAtualizacao") @field:Json(name = "DataAtualizacao") val dataAtualizacao: String,
    @SerializedName("DataInicioViagem") @field:Json(name = "DataInicioViagem") val dataInicioViagem: String?,
    @SerializedName("DataFimViagem") @field:Json(name = "DataFimViagem") val dataFimViagem: String?,
    @SerializedName("Codigo") @field:Json(name = "Codigo") val codigo: String,
    @SerializedName("CodigoLeitura") @field:Json(name = "CodigoLeitura") val codigoLeitura: String,
    @SerializedName("CodigoBarras") @field:Json(name = "CodigoBarras") val codigoBarras: String,
    @SerializedName("TipoContrato") @field:Json(name = "TipoContrato") val tipoContrato: Int,
    @SerializedName("TipoViagem") @field:Json(name = "TipoViagem") val tipoViagem: Int,
    @SerializedName("TipoPagamento") @field:Json(name = "TipoPagamento") val tipoPagamento: Int,
    @SerializedName("CancelamentoData") @field:Json(name = "CancelamentoData") val cancelamentoData: String?,
    @SerializedName("CancelamentoMotivo") @field:Json(name = "CancelamentoMotivo") val cancelamentoMotivo: String,

    // Participantes
    @SerializedName("ContratanteNome") @field:Json(name = "ContratanteNome") val contratanteNome: String,
    @SerializedName("ContratadoId") @field:Json(name = "ContratadoId") val contratadoId: String?,
    @SerializedName("ContratadoNome") @field:Json(name = "ContratadoNome") val contratadoNome: String,
    @SerializedName("ContratadoDocumento") @field:Json(name = "ContratadoDocumento") val contratadoDocumento: String,
    @SerializedName("MotoristaNome") @field:Json(name = "MotoristaNome") val motoristaNome: String,
    @SerializedName("MotoristaDocumento") @field:Json(name = "MotoristaDocumento") val motoristaDocumento: String,

    // Localizações
    @SerializedName("DestinatarioNome") @field:Json(name = "DestinatarioNome") val destinatarioNome: String,
    @SerializedName("DestinatarioMunicipio") @field:Json(name = "DestinatarioMunicipio") val destinatarioMunicipio: String,
    @SerializedName("DestinatarioRua") @field:Json(name = "DestinatarioRua") val destinatarioRua: String,
    @SerializedName("DestinatarioNumero") @field:Json(name = "DestinatarioNumero") val destinatarioNumero: String,
    @SerializedName("DestinatarioComplemento") @field:Json(name = "DestinatarioComplemento") val destinatarioComplemento: String,
    @SerializedName("DestinatarioBairro") @field:Json(name = "DestinatarioBairro") val destinatarioBairro: String,
    @SerializedName("DestinatarioCEP") @field:Json(name = "DestinatarioCEP") val destinatarioCEP: String,
    @SerializedName("DestinatarioTelefoneFixo") @field:Json(name = "DestinatarioTelefoneFixo") val destinatarioTelefoneFixo: String,
    @SerializedName("DestinatarioTelefoneCelular") @field:Json(name = "DestinatarioTelefoneCelular") val destinatarioTelefoneCelular: String,
    @SerializedName("MunicipioOrigem") @field:Json(name = "MunicipioOrigem") val municipioOrigem: String,
    @SerializedName("LatitudeOrigem") @field:Json(name = "LatitudeOrigem") val latitudeOrigem: Double?,
    @SerializedName("LongitudeOrigem") @field:Json(name = "LongitudeOrigem") val longitudeOrigem: Double?,
    @SerializedName("MunicipioDestino") @field:Json(name = "MunicipioDestino") val municipioDestino: String,
    @SerializedName("LatitudeDestino") @field:Json(name = "LatitudeDestino") val latitudeDestino: Double,
    @SerializedName("LongitudeDestino") @field:Json(name = "LongitudeDestino") val longitudeDestino: Double,

    // Observações e avisos
    @SerializedName("AvisoTransportador") @field:Json(name = "AvisoTransportador") val avisoTransportador: String,
    @SerializedName("ObservacoesAoTransportador") @field:Json(name = "ObservacoesAoTransportador") val observacoesAoTransportador: String,
    @SerializedName("ObservacoesAoCredenciado") @field:Json(name = "ObservacoesAoCredenciado") val observacoesAoCredenciado: String,

    // Financeiro
    @SerializedName("Valor") @field:Json(name = "Valor") val valor: Double,
    @SerializedName("Saldo") @field:Json(name = "Saldo") val saldo: Double,

    // Utilidades
    @SerializedName("Digitalizavel") @field:Json(name = "Digitalizavel") val digitalizavel: Int,
    @SerializedName("RastreioCargaAplicativo") @field:Json(name = "RastreioCargaAplicativo") val rastreioCargaAplicativo: Int,
    @SerializedName("Pagamentos") @field:Json(name = "Pagamentos") val pagamentos: List<PaymentBackendModel>?,
    @SerializedName("Transacoes") @field:Json(name = "Transacoes") val transacoes: List<TransactionBackendModel>?,

    ) {

    /**
     * Helpers para gerenciar variáveis de data capturadas do backend.
     * Aqui é adicionado o Helper para a data de inicio da viagem.
     *
     * @return Data de inicio da viagem, ou a data atual se ausente.
     */
    val parsedDataInicioViagem: Date
        get() = (dataInicioViagem?.let { Formatters.JsonDateParser.parse(it) }) ?: Date()

    /**
     * Helpers para gerenciar variáveis de data capturadas do backend.
     * Aqui é adicionado o Helper para a data de fim da viagem.
     *
     * @return Data de fim da viagem, ou a data atual se ausente.
     */
    val parsedDataFimViagem: Date
        get() = (dataFimViagem?.let { Formatters.JsonDateParser.parse(it) }) ?: Date()

    /**
     * Helpers para gerenciar variáveis de data capturadas do backend.
     * Aqui é adicionado o Helper para a data de registro do contrato.
     *
     * @return Data de registro do contrato.
     */
    val parsedDataRegistro: Date?
        get() = Formatters.JsonDateParser.parse(dataRegistro)

    /**
     * Helpers para gerenciar variáveis de data capturadas do backend.
     * Aqui é adicionado o Helper para a data de atualização do contrato.
     *
     * @return data de atualização do contrato.
     */
    val parsedDataAtualizacao: Date?
        get() = Formatters.JsonDateParser.parse(dataAtualizacao)

    /**
     * Captura a data de cancelamento, se houver.
     *
     * @return data de cancelamento.
     */
    val parsedCancelamentoData: Date?
        get() = if (cancelamentoData != null) {
            // cancelamentoData is a val of this class, so the null check smart-casts it to String
            // and the parser is only ever called with a non-null value.
            Formatters.JsonDateParser.parse(cancelamentoData)
        } else {
            // Unlike the trip start and end helpers, which fall back to Date(), a missing
            // cancellation date stays null here, so callers can tell it is absent instead of
            // getting the current time.
            null
        }

}
