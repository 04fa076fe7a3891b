/*
 * Declares the Retrofit endpoints the app calls on its backend, each path relative to the base URL
 * set where the service is built. Most use POST. FormUrlEncoded methods send their Field arguments
 * as form pairs, and Body parameters are serialized by the configured converter. The return type
 * chooses the calling style: Call for requests run synchronously or enqueued by the caller, and
 * Observable or Single for RxJava streams, which need an RxJava call adapter on the Retrofit
 * instance. Responses are decoded into the model types named in each signature.
 */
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

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

	/**
	 * Sends the given string as form field contrato and emits the decoded ContractResult, or an
	 * error, to subscribers.
	 */
	@POST("mobile/data/contratos")
    @FormUrlEncoded
	Observable<ContractResult> contract(@Field("contrato") String contrato);

	/**
	 * Requests one page of the contract list in the given order. Retrofit turns OrderValue into
	 * text with its string converter, which by default is toString.
	 */
	@POST("mobile/data/listacontratos")
    @FormUrlEncoded
	Call<ContractList> synchronousContractsList(@Field("pagina") int page,
                                                 @Field("ordem") OrderValue orderValue);

	/**
	 * Same endpoint and fields as the overload above, plus DataMaiorQue. It is sent as a plain
	 * string whose date format is left to the caller.
	 */
	@POST("mobile/data/listacontratos")
    @FormUrlEncoded
	Call<ContractList> synchronousContractsList(@Field("pagina") int page,
                                                 @Field("ordem") OrderValue orderValue,
                                                 @Field("DataMaiorQue") String dataMaiorQue);

	/**
	 * Uploads a batch of location records as one serialized JSON body. With Call<Void> any
	 * response body is ignored and only the status matters.
	 */
	@POST("mobile/gps/index")
	Call<Void> synchronousSyncLocalization(@Body List<LocalizationBackendModel> objectList);

	/**
	 * Message list is paged by the pagina form field, in the same way as the contract list.
	 */
	@POST("mobile/mensagem/lista")
    @FormUrlEncoded
	Call<List<MensagemBackendModel>> mensagemList(@Field("pagina") int page);

	/**
	 * This is the only method here declared with GET instead of POST, and it takes no
	 * parameters.
	 */
	@GET("mobile/campanhas/lista")
	Call<List<CampanhaBackendModel>> campanhaList();

	/**
	 * The answer object is serialized as the body. The GenericResponse result lets the caller
	 * inspect the server's reply.
	 */
	@POST("mobile/campanhas/resposta")
	Call<GenericResponse> campanhaResposta(@Body CampanhaRespostaBackendModel object);

	/**
	 * The four ranking calls take no arguments and differ only by path and result type, so whose
	 * data comes back is not set by these parameters.
	 */
	@POST("mobile/ranking/ExtratoDePontos")
	Call<RankingExtractBackendModel> extractPoints();

	@POST("mobile/ranking/Colocacao")
    Call<RankingBackendModel> ranking();

	@POST("mobile/ranking/ListarPremios")
    Call<RankingAwardsBackendModel> awards();

	@POST("mobile/ranking/ListarPontos")
    Call<RankingPointsBackendModel> rankingPoints();

	/**
	 * Takes no arguments and returns a GenericResponse that the caller reads to learn whether
	 * insurance can be offered.
	 */
	@POST("mobile/seguro/verificasemotoristapodeobterseguro")
	Call<GenericResponse> checkESeguroAvailable();

	/**
	 * Coordinates and radius are passed as strings, so the caller controls their number
	 * formatting; for example, a latitude of -23.5 is sent as "-23.5".
	 */
	@POST("mobile/credenciadosAoRedor/index")
    @FormUrlEncoded
	Observable<CredenciadoList> credenciados(@Field("latitude") String latitude,
											  @Field("longitude") String longitude,
                                              @Field("raio") String raio);

    /**
     * The search text goes as form field term. The Single emits one list of matching
     * municipalities, or an error.
     */
    @POST("mobile/credenciadosAoRedor/buscamunicipio")
    @FormUrlEncoded
    Single<List<MunicipioBackendModel>> buscamunicipio(@Field("term") String search);

	/**
	 * The deposit schedule travels as a serialized body rather than as form fields.
	 */
	@POST("mobile/programacaodeposito")
    Call<GenericResponse> programacaodeposito(@Body PaymentDepositBackendModel payload);

	@POST("mobile/register/auth")
	Call<AuthResponse> registerAuth(@Body RegisterAuthData dados);

	/**
	 * Sends cpf together with the registerToken form field; the Java parameter is named token but
	 * the wire name is registerToken.
	 */
	@POST("mobile/register/commit")
    @FormUrlEncoded
	Call<RegisterCommitResponse> registerCommit(@Field("cpf") String cpf,
                                                 @Field("registerToken") String token);

	/**
	 * Here the parameter named token is sent as form field confirmacao, next to cpf and
	 * oneTimePassword.
	 */
	@POST("mobile/register/updateregid")
    @FormUrlEncoded
	Observable<GenericResponse> updateRegId(@Field("cpf") String cpf,
                                             @Field("confirmacao") String token,
                                             @Field("oneTimePassword") String oneTimePassword);

	/**
	 * Emits the decoded balance once per subscription. No arguments are sent, so the server
	 * identifies the account by other means.
	 */
	@POST("mobile/saldo/index")
	Observable<BalanceBackendModel> balance();

    /**
     * The bank and form lists take no arguments and return whole lists in one response, without
     * paging.
     */
    @POST("mobile/InstituicaoBancaria/listar")
    Call<List<BankBackendModel>> bankList();

    @POST("mobile/formulario/lista")
    Call<List<FormData>> formList();

    /**
     * Lists the available income statements. The file names it returns are what
     * downloadProofOfIncomesFile expects.
     */
    @POST("mobile/comprovantederendimentos/obterdocumentos")
    Call<ProofOfIncomeResponse> requestProofOfIncomes();

    /**
     * This is the only endpoint whose parameter uses Query; the file name is passed under NomeArquivo.
     */
    @POST("mobile/comprovantederendimentos/downloaddocumento")
    Call<ProofOfIncomeFileDownloadResponse> downloadProofOfIncomesFile(@Query("NomeArquivo") String nomeArquivo);

}
