package com.sysaro.sistema.api.server.interfaces;

import com.sysaro.sistema.api.ProofOfIncomeFileDownloadResponse;
import com.sysaro.sistema.api.ProofOfIncomeResponse;
import com.sysaro.sistema.api.model.BalanceBackendModel;
import com.sysaro.sistema.api.model.BankBackendModel;
import com.sysaro.sistema.api.model.CampanhaBackendModel;
import com.sysaro.sistema.api.model.ContractList;
import com.sysaro.sistema.api.model.CredenciadoList;
import com.sysaro.sistema.api.model.LocalizationBackendModel;
import com.sysaro.sistema.api.model.MensagemBackendModel;
import com.sysaro.sistema.api.model.MunicipioBackendModel;
import com.sysaro.sistema.api.model.ranking.RankingAwardsBackendModel;
import com.sysaro.sistema.api.model.ranking.RankingBackendModel;
import com.sysaro.sistema.api.model.ranking.RankingExtractBackendModel;
import com.sysaro.sistema.api.model.ranking.RankingPointsBackendModel;
import com.sysaro.sistema.api.server.OrderValue;
import com.sysaro.sistema.api.server.backendModel.AuthResponse;
import com.sysaro.sistema.api.server.backendModel.CampanhaRespostaBackendModel;
import com.sysaro.sistema.api.server.backendModel.ContractResult;
import com.sysaro.sistema.api.server.backendModel.FormData;
import com.sysaro.sistema.api.server.backendModel.GenericResponse;
import com.sysaro.sistema.api.server.backendModel.PaymentDepositBackendModel;
import com.sysaro.sistema.api.server.backendModel.RegisterAuthData;
import com.sysaro.sistema.api.server.backendModel.RegisterCommitResponse;

import h.b.f_2;
import h.b.l_2;

import java.util.List;

import n.b;
import n.z.a;
import n.z.c;
import n.z.e_2;
import n.z.m_2;
import n.z.r;

/**
 * Declares the server endpoints, one method per path. The strings inside the parameter annotations
 * are the names sent, so renaming a Java parameter changes nothing the server sees.
 */
public interface ApiService {

	@m_2("mobile/data/contratos")
    @e_2
	f_2<ContractResult> contract(@c("contrato") String contrato);

	/**
	 * Two overloads share this path with the same page and ordering fields. The second adds
	 * DataMaiorQue, passed as a preformatted String, so the caller owns its date format.
	 */
	@m_2("mobile/data/listacontratos")
    @e_2
	b<ContractList> synchronousContractsList(@c("pagina") int page,
                                                 @c("ordem") OrderValue orderValue);

	@m_2("mobile/data/listacontratos")
    @e_2
	b<ContractList> synchronousContractsList(@c("pagina") int page,
                                                 @c("ordem") OrderValue orderValue,
                                                 @c("DataMaiorQue") String dataMaiorQue);

	/**
	 * The whole list goes in a single call as the request body, not as individual fields.
	 */
	@m_2("mobile/gps/index")
	b<Void> synchronousSyncLocalization(@a List<LocalizationBackendModel> objectList);

	@m_2("mobile/mensagem/lista")
    @e_2
	b<List<MensagemBackendModel>> mensagemList(@c("pagina") int page);

	/**
	 * This is the only method here declared with n.z.f_2 instead of m_2, and it takes no
	 * parameters.
	 */
	@n.z.f_2("mobile/campanhas/lista")
	b<List<CampanhaBackendModel>> campanhaList();

	@m_2("mobile/campanhas/resposta")
	b<GenericResponse> campanhaResposta(@a CampanhaRespostaBackendModel object);

	@m_2("mobile/ranking/ExtratoDePontos")
	b<RankingExtractBackendModel> extractPoints();

	@m_2("mobile/ranking/Colocacao")
    b<RankingBackendModel> ranking();

	@m_2("mobile/ranking/ListarPremios")
    b<RankingAwardsBackendModel> awards();

	@m_2("mobile/ranking/ListarPontos")
    b<RankingPointsBackendModel> rankingPoints();

	@m_2("mobile/seguro/verificasemotoristapodeobterseguro")
	b<GenericResponse> checkESeguroAvailable();

	/**
	 * Latitude, longitude and radius are Strings, so they go out exactly as the caller formatted
	 * them, including any locale decimal separator.
	 */
	@m_2("mobile/credenciadosAoRedor/index")
    @e_2
	f_2<CredenciadoList> credenciados(@c("latitude") String latitude,
											  @c("longitude") String longitude,
                                              @c("raio") String raio);

    @m_2("mobile/credenciadosAoRedor/buscamunicipio")
    @e_2
    l_2<List<MunicipioBackendModel>> buscamunicipio(@c("term") String search);

	@m_2("mobile/programacaodeposito")
    b<GenericResponse> programacaodeposito(@a PaymentDepositBackendModel payload);

	@m_2("mobile/register/auth")
	b<AuthResponse> registerAuth(@a RegisterAuthData dados);

	@m_2("mobile/register/commit")
    @e_2
	b<RegisterCommitResponse> registerCommit(@c("cpf") String cpf,
                                                 @c("registerToken") String token);

	/**
	 * The token is sent under the name confirmacao here, while registerCommit sends it as
	 * registerToken.
	 */
	@m_2("mobile/register/updateregid")
    @e_2
	f_2<GenericResponse> updateRegId(@c("cpf") String cpf,
                                             @c("confirmacao") String token,
                                             @c("oneTimePassword") String oneTimePassword);

	@m_2("mobile/saldo/index")
	f_2<BalanceBackendModel> balance();

    @m_2("mobile/InstituicaoBancaria/listar")
    b<List<BankBackendModel>> bankList();

    @m_2("mobile/formulario/lista")
    b<List<FormData>> formList();

    @m_2("mobile/comprovantederendimentos/obterdocumentos")
    b<ProofOfIncomeResponse> requestProofOfIncomes();

    /**
     * This is the only endpoint whose parameter uses r; the file name is passed under NomeArquivo.
     */
    @m_2("mobile/comprovantederendimentos/downloaddocumento")
    b<ProofOfIncomeFileDownloadResponse> downloadProofOfIncomesFile(@r("NomeArquivo") String nomeArquivo);

}
