/*
 * Turns a backend contract into a stored Contrato, creating the record the first time its external
 * id is seen and refreshing it afterwards. saveOrMergeContrato looks the contract up by external
 * id. If none is found, buildContract fills every field and the record is created. Then, in every
 * case, merge overwrites the fields that can change, syncs payments and transactions, and the
 * record is updated. Both paths share the origin/destination copier.
 */
package com.sysaro.sistema.converters

import com.sysaro.sistema.api.ContractApiUpdater
import com.sysaro.sistema.api.model.ContractBackendModel
import com.sysaro.sistema.core.data.Contract
import com.sysaro.sistema.database.database.ContractDatabase
import com.sysaro.sistema.database.database.PaymentDatabase
import com.sysaro.sistema.database.database.TransactionDatabase
import com.sysaro.sistema.database.model.Contrato
import com.sysaro.sistema.database.model.Pagamento
import com.sysaro.sistema.database.model.Transacao
import com.sysaro.sistema.util.isDev

class ContractUpdater(private val database: ContractDatabase,
                      private val paymentDatabase: PaymentDatabase,
                      private val transactionDatabase: TransactionDatabase
): ContractApiUpdater {
    /**
     * Builds a fresh Contrato from the backend model. Cancellation data, payments and transactions
     * are not set here, because merge supplies them right after creation.
     */
    private fun buildContract(contractBackendModel: ContractBackendModel): Contrato {
        val contrato = Contrato()
        contrato.externalId = contractBackendModel.id
        contrato.dataInicioViagem = contractBackendModel.parsedDataInicioViagem
        contrato.dataFimViagem = contractBackendModel.parsedDataFimViagem
        contrato.dataDeclaracao = contractBackendModel.parsedDataRegistro
        contrato.dataAtualizacao = contractBackendModel.parsedDataAtualizacao
        contrato.codigo = contractBackendModel.codigo
        contrato.codigoLeitura = contractBackendModel.codigoLeitura
        contrato.codigoBarras = contractBackendModel.codigoBarras
        contrato._tipoContrato = contractBackendModel.tipoContrato
        contrato._tipoViagem = contractBackendModel.tipoViagem
        contrato._tipoPagamento = contractBackendModel.tipoPagamento
        contrato.contratanteNome = contractBackendModel.contratanteNome
        // contratadoId is assigned only when the backend sends a non-null value, so a null keeps
        // whatever the Contrato already holds.
        contractBackendModel.contratadoId?.let{contrato.contratadoId = it}
        contrato.contratadoNome = contractBackendModel.contratadoNome
        contrato._contratadoDocumento = contractBackendModel.contratadoDocumento
        contrato.motoristaNome = contractBackendModel.motoristaNome
        contrato._motoristaDocumento = contractBackendModel.motoristaDocumento
        contrato.destinatarioNome = contractBackendModel.destinatarioNome
        contrato._destinatarioMunicipio = contractBackendModel.destinatarioMunicipio
        contrato._destinatarioRua = contractBackendModel.destinatarioRua
        contrato._destinatarioNumero = contractBackendModel.destinatarioNumero
        contrato._destinatarioComplemento = contractBackendModel.destinatarioComplemento
        contrato._destinatarioBairro = contractBackendModel.destinatarioBairro
        contrato._destinatarioCEP = contractBackendModel.destinatarioCEP
        contrato.destinatarioTelefoneFixo = contractBackendModel.destinatarioTelefoneFixo
        contrato.destinatarioTelefoneCelular = contractBackendModel.destinatarioTelefoneCelular

        contrato.avisoTransportador = contractBackendModel.avisoTransportador
        contrato.observacoesAoTransportador = contractBackendModel.observacoesAoTransportador
        contrato.observacoesAoCredenciado = contractBackendModel.observacoesAoCredenciado
        contrato.valor = contractBackendModel.valor
        contrato.saldo = contractBackendModel.saldo
        contrato.digitalizavel = contractBackendModel.digitalizavel
        contrato.read = true
        // Dev builds always ask for location permission. Otherwise it is asked only when
        // rastreioCargaAplicativo equals 2, so a value of 1 gives false.
        contrato.devePedirPermissaoParaLocalizacao = isDev() || contractBackendModel.rastreioCargaAplicativo == 2
        contrato.copyOrigemAndDestinoInfo(contractBackendModel)
        return contrato
    }

    /**
     * Refreshes only the fields that may change after creation. Codes, types, parties and the trip
     * start date keep the values set by buildContract.
     */
    private fun merge(contrato: Contrato, contractBackendModel: ContractBackendModel){
        contractBackendModel.contratadoId?.let{contrato.contratadoId = it}
        contrato.dataFimViagem = contractBackendModel.parsedDataFimViagem
        contrato.digitalizavel = contractBackendModel.digitalizavel
        contrato.dataAtualizacao = contractBackendModel.parsedDataAtualizacao
        contrato._cancelamentoData = contractBackendModel.parsedCancelamentoData
        contrato.cancelamentoMotivo = contractBackendModel.cancelamentoMotivo
        contrato.avisoTransportador = contractBackendModel.avisoTransportador
        contrato.observacoesAoTransportador = contractBackendModel.observacoesAoTransportador
        contrato.observacoesAoCredenciado = contractBackendModel.observacoesAoCredenciado
        contrato.copyOrigemAndDestinoInfo(contractBackendModel)
        contrato.valor = contractBackendModel.valor
        contrato.saldo = contractBackendModel.saldo
        // Payments and transactions are matched by the local contrato.id, not by the backend
        // external id.
        Pagamento.mergeComBackend(paymentDatabase, contrato.id, contractBackendModel.pagamentos)
        Transacao.mergeComBackend(transactionDatabase, contrato.id, contractBackendModel.transacoes)
    }

    /**
     * This is a member extension, so it can only be called inside ContractUpdater. A new contract
     * runs it twice, once in buildContract and once in merge, with the same values.
     */
    fun Contrato.copyOrigemAndDestinoInfo(contractBackendModel: ContractBackendModel) {
        municipioOrigem = contractBackendModel.municipioOrigem
        latitudeOrigem = contractBackendModel.latitudeOrigem
        longitudeOrigem = contractBackendModel.longitudeOrigem
        municipioDestino = contractBackendModel.municipioDestino
        latitudeDestino = contractBackendModel.latitudeDestino
        longitudeDestino = contractBackendModel.longitudeDestino
    }


    /**
     * hasESeguro is applied only when the contract is created, so for a contract that already
     * exists the argument has no effect.
     */
    override fun saveOrMergeContrato(contractBackendModel: ContractBackendModel, hasESeguro: Boolean): Contract {
        var contrato = database.buscaPorExternalId(contractBackendModel.id)
        if( contrato == null ){
            contrato = buildContract(contractBackendModel)
            contrato.hasESeguro = hasESeguro
            database.create(contrato)
        }
        // merge also runs on a freshly created record. That gives it the cancellation fields and
        // the payment and transaction sync that buildContract skips, and update then persists
        // them.
        merge(contrato, contractBackendModel)
        database.update(contrato)
        return contrato
    }


}
