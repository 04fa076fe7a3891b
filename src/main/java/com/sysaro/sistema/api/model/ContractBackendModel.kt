package com.sysaro.sistema.api.model

import com.sysaro.sistema.core.backendModel.PaymentBackendModel
import com.sysaro.sistema.core.backendModel.TransactionBackendModel
import com.sysaro.sistema.core.util.Formatters
import java.util.Date

/**
 * Modelo Contratos proveniente do webserver.
 */
data class ContractBackendModel (

    // Informações Gerais
    val Id: String,
    val DataRegistro: String,
    val DataAtualizacao: String,
    val DataInicioViagem: String?,
    val DataFimViagem: String?,
    val Codigo: String,
    val CodigoLeitura: String,
    val CodigoBarras: String,
    val TipoContrato: Int,
    val TipoViagem: Int,
    val TipoPagamento: Int,
    val CancelamentoData: String?,
    val CancelamentoMotivo: String,

    // Participantes
    val ContratanteNome: String,
    val ContratadoId: String?,
    val ContratadoNome: String,
    val ContratadoDocumento: String,
    val MotoristaNome: String,
    val MotoristaDocumento: String,

    // Localizações
    val DestinatarioNome: String,
    val DestinatarioMunicipio: String,
    val DestinatarioRua: String,
    val DestinatarioNumero: String,
    val DestinatarioComplemento: String,
    val DestinatarioBairro: String,
    val DestinatarioCEP: String,
    val DestinatarioTelefoneFixo: String,
    val DestinatarioTelefoneCelular: String,
    val MunicipioOrigem: String,
    val LatitudeOrigem: Double?,
    val LongitudeOrigem: Double?,
    val MunicipioDestino: String,
    val LatitudeDestino: Double,
    val LongitudeDestino: Double,

    // Observações e avisos
    val AvisoTransportador: String,
    val ObservacoesAoTransportador: String,
    val ObservacoesAoCredenciado: String,

    // Financeiro
    val Valor: Double,
    val Saldo: Double,

    // Utilidades
    val Digitalizavel: Int,
    val RastreioCargaAplicativo: Int,
    val Pagamentos: List<PaymentBackendModel>?,
    val Transacoes: List<TransactionBackendModel>?,

    ) {

    /**
     * Helpers para gerenciar variáveis de data capturadas do backend.
     * Aqui é adicionado o Helper para a data de inicio da viagem.
     *
     * @return Data de inicio da viagem, ou a data atual se ausente.
     */
    val parsedDataInicioViagem: Date
        get() = (DataInicioViagem?.let { Formatters.JsonDateParser.parse(it) }) ?: Date()

    /**
     * Helpers para gerenciar variáveis de data capturadas do backend.
     * Aqui é adicionado o Helper para a data de fim da viagem.
     *
     * @return Data de fim da viagem, ou a data atual se ausente.
     */
    val parsedDataFimViagem: Date
        get() = (DataFimViagem?.let { Formatters.JsonDateParser.parse(it) }) ?: Date()

    /**
     * Helpers para gerenciar variáveis de data capturadas do backend.
     * Aqui é adicionado o Helper para a data de registro do contrato.
     *
     * @return Data de registro do contrato.
     */
    val parsedDataRegistro: Date?
        get() = Formatters.JsonDateParser.parse(DataRegistro)

    /**
     * Helpers para gerenciar variáveis de data capturadas do backend.
     * Aqui é adicionado o Helper para a data de atualização do contrato.
     *
     * @return data de atualização do contrato.
     */
    val parsedDataAtualizacao: Date?
        get() = Formatters.JsonDateParser.parse(DataAtualizacao)

    /**
     * Captura a data de cancelamento, se houver.
     *
     * @return data de cancelamento.
     */
    val parsedCancelamentoData: Date?
        get() = if (CancelamentoData != null) {
            // CancelamentoData is a val of this class, so the null check smart-casts it to String
            // and the parser is only ever called with a non-null value.
            Formatters.JsonDateParser.parse(CancelamentoData)
        } else {
            // Unlike the trip start and end helpers, which fall back to Date(), a missing
            // cancellation date stays null here, so callers can tell it is absent instead of
            // getting the current time.
            null
        }

}
