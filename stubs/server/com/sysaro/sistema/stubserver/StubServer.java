/*
 * Stand-in of the app's backend, for tests and the start. The real server is not available, so this
 * small working replacement answers every request the app makes (the Retrofit endpoints of
 * ApiService, the WebTask form posts, the e-Seguro terms page and the self-registration page) from
 * state seeded from stubs/server/seed.json and changed by the requests it receives. It runs
 * in-process on a loopback port: StubServer.start() in tests, or alone through main, which prints
 * its URL. Built on the JDK's com.sun.net.httpserver and Gson.
 */
package com.sysaro.sistema.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer {

    /** One request as received: lower-case header names, query and form fields together, raw body. */
    public record Received(String method, String path, Map<String, String> headers, Map<String, String> params,
                           String body) {
        public String header(String name) { return headers.get(name.toLowerCase(Locale.ROOT)); }

        public String param(String name) { return params.get(name); }
    }

    /** A text message the backend would have sent to a cellphone. */
    public record Sms(String to, String text) {}

    private record Answer(int status, String type, String body, String location) {}

    /** The register SMS the app's SmsParser reads: CPF at offsets 38-48 and code at 59-62 of this prefix. */
    private static final String REGISTER_SMS = "<#> e-FRETE REGISTRO SMARTPHONE. ";
    private static final String OTP_PREFIX = "IPC:ANDROID:OTP:";
    /** credenciadosAoRedor's raio is read in degrees of arc, as the app's 10 km refresh with raio 1,0 suggests. */
    private static final double KM_PER_DEGREE = 111.195;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final HttpServer http;
    private final JsonObject state;
    private final List<Received> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<Sms> sms = Collections.synchronizedList(new ArrayList<>());
    private final SecureRandom random = new SecureRandom();

    private StubServer(int port, JsonObject seed) throws IOException {
        state = seed;
        prepare();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts on a free loopback port with the seed file. */
    public static StubServer start() { return start(0); }

    public static StubServer start(int port) { return start(port, seedFile()); }

    public static StubServer start(int port, Path seed) {
        try {
            return new StubServer(port, GSON.fromJson(Files.readString(seed), JsonObject.class));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
    }

    /** Base URL, ending in '/'. */
    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    public List<Received> requests() { return new ArrayList<>(requests); }

    /** The newest request to the given path (case ignored, no leading '/'), or null. */
    public Received lastRequest(String path) {
        List<Received> all = requests();
        for (int i = all.size() - 1; i >= 0; i--)
            if (all.get(i).path().equalsIgnoreCase(path)) return all.get(i);
        return null;
    }

    public List<Sms> sms() { return new ArrayList<>(sms); }

    /** The code of the newest register SMS, or null. */
    public String lastSmsCode() {
        List<Sms> all = sms();
        for (int i = all.size() - 1; i >= 0; i--)
            if (all.get(i).text().startsWith(REGISTER_SMS)) return all.get(i).text().substring(59, 63);
        return null;
    }

    /** The live state: seed plus every change made by requests. */
    public synchronized JsonObject state() { return state; }

    /** The live record of a driver (contracts, messages, photos, positions, deposits...), or null. */
    public synchronized JsonObject driver(String cpf) {
        String digits = digits(cpf);
        for (JsonObject d : objs(state, "motoristas")) if (str(d, "cpf").equals(digits)) return d;
        return null;
    }

    /** The access value a driver's one-time passwords derive from ("" when never registered). */
    public synchronized String access(String cpf) {
        JsonObject d = driver(cpf);
        return d == null ? null : str(d, "access");
    }

    // ---- seed ----

    private static Path seedFile() {
        String given = System.getProperty("stub.seed");
        if (given != null) return Path.of(given);
        for (Path dir = Path.of("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path file = dir.resolve("stubs/server/seed.json");
            if (Files.exists(file)) return file;
        }
        throw new IllegalStateException("stubs/server/seed.json not found from " + Path.of("").toAbsolutePath());
    }

    /** Gives every seeded contract, payment and transaction the keys the app requires. */
    private void prepare() {
        JsonObject defaults = state.getAsJsonObject("padroes");
        for (JsonObject d : objs(state, "motoristas")) {
            for (JsonObject c : objs(d, "contratos")) {
                merge(c, defaults.getAsJsonObject("contrato"));
                fill(c, "MotoristaNome", str(d, "nome"));
                fill(c, "MotoristaDocumento", str(d, "cpf"));
                fill(c, "CodigoLeitura", str(c, "Codigo"));
                fill(c, "CodigoBarras", digits(str(c, "Codigo")));
                fill(c, "DataAtualizacao", str(c, "DataRegistro"));
                for (JsonObject p : objs(c, "Pagamentos")) {
                    merge(p, defaults.getAsJsonObject("pagamento"));
                    fill(p, "DataRegistro", str(c, "DataRegistro"));
                    fill(p, "DataAtualizacao", str(p, "DataRegistro"));
                    fill(p, "DataLiberacao", str(p, "DataRegistro"));
                }
                for (JsonObject t : objs(c, "Transacoes")) {
                    merge(t, defaults.getAsJsonObject("transacao"));
                    fill(t, "Contrato", str(c, "Codigo"));
                    fill(t, "DataAtualizacao", str(t, "DataRegistro"));
                }
            }
        }
    }

    private static void merge(JsonObject target, JsonObject defaults) {
        for (String key : defaults.keySet())
            if (!target.has(key)) target.add(key, defaults.get(key).deepCopy());
    }

    private static void fill(JsonObject target, String key, String value) {
        if (str(target, key).isEmpty()) target.addProperty(key, value);
    }

    // ---- transport ----

    private void exchange(HttpExchange ex) throws IOException {
        Answer answer;
        try {
            Received r = read(ex);
            requests.add(r);
            synchronized (this) {
                answer = route(r);
            }
        } catch (RuntimeException e) {
            answer = new Answer(500, "application/json", GSON.toJson(result(2, "Erro interno: " + e)), null);
        }
        byte[] bytes = answer.body().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer.type() + "; charset=utf-8");
        if (answer.location() != null) ex.getResponseHeaders().set("Location", answer.location());
        ex.sendResponseHeaders(answer.status(), bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Received read(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> headers = new LinkedHashMap<>();
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), String.join(",", v)));
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        if (headers.getOrDefault("content-type", "").contains("x-www-form-urlencoded")) parseForm(body, params);
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        return new Received(ex.getRequestMethod(), path, Collections.unmodifiableMap(headers),
                Collections.unmodifiableMap(params), body);
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private Answer route(Received r) {
        JsonObject d = driverOf(r);
        return switch (r.path().toLowerCase(Locale.ROOT)) {
            case "mobile/data/contratos" -> json(contract(d, r.param("contrato")));
            case "mobile/data/listacontratos" -> json(contractList(d, r));
            case "mobile/gps/index" -> json(positions(d, r));
            case "mobile/mensagem/lista" -> json(messageList(d, intParam(r, "pagina")));
            case "mobile/campanhas/lista" -> json(campaignList(d));
            case "mobile/campanhas/resposta" -> json(campaignAnswer(d, body(r)));
            case "mobile/ranking/extratodepontos" -> json(rankingExtract(d));
            case "mobile/ranking/colocacao" -> json(ranking(d));
            case "mobile/ranking/listarpremios" -> json(rankingList(d, "Premios", "premios"));
            case "mobile/ranking/listarpontos" -> json(rankingList(d, "Pontos", "pontos"));
            case "mobile/seguro/verificasemotoristapodeobterseguro" -> json(eSeguroAvailable(d));
            case "mobile/credenciadosaoredor/index" -> json(credenciados(d, r));
            case "mobile/credenciadosaoredor/buscamunicipio" -> json(municipios(r.param("term")));
            case "mobile/programacaodeposito" -> json(deposit(d, body(r)));
            case "mobile/register/auth" -> json(registerAuth(r));
            case "mobile/register/commit" -> json(registerCommit(r.param("cpf"), r.param("registerToken")));
            case "mobile/register/updateregid" -> json(updateRegId(r));
            case "mobile/register/error" -> json(registerError(r));
            case "mobile/saldo/index" -> json(balance(d));
            case "mobile/instituicaobancaria/listar" -> json(state.get("bancos"));
            case "mobile/formulario/lista" -> json(formList(d));
            case "mobile/comprovantederendimentos/obterdocumentos" -> json(proofOfIncomes(d));
            case "mobile/comprovantederendimentos/downloaddocumento" -> json(proofOfIncomeFile(d, r.param("NomeArquivo")));
            case "mobile/mensagem/callback" -> json(callback(d, r));
            case "mobile/mensagem/index" -> json(sendMessage(d, r.param("mensagem")));
            case "mobile/mensagem/foto" -> json(photo(r));
            case "mobile/recarga/confirma", "mobile/recarga/opcoes", "mobile/recarga/buscatelefone" ->
                    json(result(1, "Recarga de celular indisponível."));
            case "mobile/seguro/termos" -> termsPage(r);
            case "mobile/formulario/responder" -> answerForm(r);
            case "mobile/formulario/obrigado" -> page(200, "Obrigado", "<p>Sua resposta (" + esc(r.param("opcao"))
                    + ") foi registrada.</p>", r);
            case "mobile/autocadastro" -> selfRegister(r);
            default -> new Answer(404, "application/json", GSON.toJson(result(2, "Caminho desconhecido: " + r.path())), null);
        };
    }

    /** Retrofit calls name the user in the cpf header; form posts in a cpf field, or only by the device's regId. */
    private JsonObject driverOf(Received r) {
        String cpf = digits(r.header("cpf"));
        if (cpf.isEmpty()) cpf = digits(r.param("cpf"));
        if (!cpf.isEmpty()) return driver(cpf);
        String regId = r.header("id") != null && !r.header("id").isEmpty() ? r.header("id") : r.param("id");
        if (regId == null || regId.isEmpty()) return null;
        for (JsonObject d : objs(state, "motoristas")) if (regId.equals(str(d, "regId"))) return d;
        return null;
    }

    private static JsonElement body(Received r) {
        try {
            JsonElement json = GSON.fromJson(r.body(), JsonElement.class);
            return json == null ? JsonNull.INSTANCE : json;
        } catch (JsonSyntaxException e) {
            return JsonNull.INSTANCE;
        }
    }

    private static Answer json(JsonElement body) { return new Answer(200, "application/json", GSON.toJson(body), null); }

    private static JsonObject result(int result, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Result", result);
        o.addProperty("ResultMensagem", message);
        return o;
    }

    // ---- contracts ----

    private JsonObject contract(JsonObject d, String code) {
        JsonObject c = d == null ? null : contractByCode(d, code);
        JsonObject o = new JsonObject();
        if (c == null) {
            o.addProperty("ResultMensagem", d == null ? "Usuário não identificado." : "Contrato " + code + " não encontrado.");
            o.add("Contrato", JsonNull.INSTANCE);
        } else {
            o.add("Contrato", contractOut(c));
        }
        return o;
    }

    private JsonObject contractList(JsonObject d, Received r) {
        int page = intParam(r, "pagina");
        String order = r.param("ordem") == null ? "DataAtualizacaoDecrescente" : r.param("ordem");
        LocalDateTime since = parseDate(r.param("DataMaiorQue"));
        List<JsonObject> list = new ArrayList<>();
        if (d != null)
            for (JsonObject c : objs(d, "contratos"))
                if (since == null || parseDate(str(c, "DataAtualizacao")).isAfter(since)) list.add(c);
        String key = order.startsWith("DataRegistro") ? "DataRegistro" : "DataAtualizacao";
        Comparator<JsonObject> byDate = Comparator.comparing(c -> parseDate(str(c, key)));
        list.sort(order.endsWith("Decrescente") ? byDate.reversed() : byDate);
        int size = state.getAsJsonObject("config").get("contratosPorPagina").getAsInt();
        JsonArray contracts = new JsonArray();
        for (int i = page * size; i < Math.min(list.size(), (page + 1) * size); i++) contracts.add(contractOut(list.get(i)));
        JsonObject o = result(d == null ? 1 : 0, d == null ? "Usuário não identificado." : "");
        o.addProperty("Pagina", page);
        o.addProperty("Paginas", Math.max(0, (list.size() + size - 1) / size - 1));
        o.add("Contratos", contracts);
        return o;
    }

    private static JsonObject contractByCode(JsonObject d, String code) {
        String digits = digits(code);
        for (JsonObject c : objs(d, "contratos"))
            if (!digits.isEmpty() && digits(str(c, "Codigo")).equals(digits)) return c;
        return null;
    }

    /** A contract's Saldo is what its payments still hold. */
    private static JsonObject contractOut(JsonObject c) {
        JsonObject o = c.deepCopy();
        double saldo = 0;
        for (JsonObject p : objs(c, "Pagamentos")) if (!cancelled(p)) saldo += num(p, "Saldo");
        o.addProperty("Saldo", money(saldo));
        return o;
    }

    private static boolean cancelled(JsonObject o) { return !str(o, "CancelamentoData").isEmpty(); }

    private JsonObject balance(JsonObject d) {
        double released = 0, pending = 0;
        if (d != null)
            for (JsonObject c : objs(d, "contratos"))
                if (!cancelled(c))
                    for (JsonObject p : objs(c, "Pagamentos"))
                        if (!cancelled(p)) {
                            if (parseDate(str(p, "DataLiberacao")).isAfter(now())) pending += num(p, "Saldo");
                            else released += num(p, "Saldo");
                        }
        JsonObject o = result(d == null ? 1 : 0, d == null ? "CPF não cadastrado." : "");
        o.addProperty("CPF", d == null ? "" : str(d, "cpf"));
        o.addProperty("SaldoTotal", money(released + pending));
        o.addProperty("SaldoLiberado", money(released));
        o.addProperty("SaldoConfirmar", money(pending));
        return o;
    }

    /**
     * First call (empty Token): checks contract, payment, bank and value, and keeps the request.
     * Second call, same fields plus Token: checks the one-time password and takes the value from the payment.
     */
    private JsonObject deposit(JsonObject d, JsonElement body) {
        if (d == null) return result(1, "Usuário não identificado.");
        if (!body.isJsonObject()) return result(1, "Requisição inválida.");
        JsonObject req = body.getAsJsonObject().deepCopy();
        String token = str(req, "Token");
        req.remove("Token");
        JsonObject c = contractByCode(d, str(req, "Numero"));
        if (c == null) return result(1, "Contrato " + str(req, "Numero") + " não encontrado.");
        if (cancelled(c)) return result(1, "Contrato cancelado.");
        int category = parseInt(str(req, "TipoOperacao"));
        if (category == 4) return result(1, "Pagamentos de frota não podem ser depositados.");
        JsonObject bank = null;
        for (JsonObject b : objs(state, "bancos"))
            if (str(b, "Value").equals(str(req, "DepositoCodigoCompensacao"))) bank = b;
        if (bank == null) return result(1, "Instituição bancária não encontrada.");
        if (!List.of("ContaCorrente", "ContaPoupanca").contains(str(req, "DepositoTipoConta")))
            return result(1, "Tipo de conta inválido.");
        if (str(req, "DepositoAgenciaNumero").isBlank() || str(req, "DepositoContaNumero").isBlank())
            return result(1, "Informe a agência e a conta.");
        double value = decimal(str(req, "ValorOperacao"));
        if (!(value > 0)) return result(1, "Informe um valor maior do que zero.");
        JsonObject payment = null;
        for (JsonObject p : objs(c, "Pagamentos"))
            if (num(p, "Categoria") == category && !cancelled(p) && num(p, "Saldo") > 0
                    && !parseDate(str(p, "DataLiberacao")).isAfter(now())
                    && (payment == null || num(p, "Saldo") > num(payment, "Saldo"))) payment = p;
        if (payment == null) return result(1, "Nenhum pagamento liberado para depósito neste contrato.");
        double saldo = num(payment, "Saldo");
        if (value > saldo + 0.004)
            return result(1, "Valor superior ao saldo disponível de R$ " + brl(saldo) + ".");
        if (token.isEmpty()) {
            d.add("depositoPendente", req);
            return result(0, "Confirme o depósito de R$ " + brl(value) + " com o token.");
        }
        if (!req.equals(d.get("depositoPendente"))) return result(1, "Depósito não solicitado. Repita a operação.");
        if (!validOtp(d, token)) return result(1, "Token inválido.");
        d.remove("depositoPendente");
        payment.addProperty("Saldo", money(saldo - value));
        payment.addProperty("DataAtualizacao", fmt(now()));
        c.addProperty("DataAtualizacao", fmt(now()));
        JsonObject record = req.deepCopy();
        record.addProperty("Id", UUID.randomUUID().toString());
        record.addProperty("PagamentoId", str(payment, "Id"));
        record.addProperty("Data", fmt(now()));
        arr(d, "depositos").add(record);
        String account = str(req, "DepositoContaNumero")
                + (str(req, "DepositoContaDigito").isEmpty() ? "" : "-" + str(req, "DepositoContaDigito"));
        message(d, "SaldoLivre", "Depósito de R$ " + brl(value) + " do contrato " + str(c, "Codigo") + " programado para "
                + str(bank, "Label") + ", agência " + str(req, "DepositoAgenciaNumero") + ", conta " + account + ".");
        return result(0, "Depósito programado.");
    }

    // ---- registration ----

    /** JSON RegisterAuthData from Retrofit, or the same names as form fields from the legacy post. */
    private JsonObject registerAuth(Received r) {
        JsonElement body = body(r);
        JsonObject in = body.isJsonObject() ? body.getAsJsonObject() : GSON.toJsonTree(r.params()).getAsJsonObject();
        String cpf = digits(str(in, "cpf"));
        String phone = digits(str(in, "celular"));
        JsonObject d = driver(cpf);
        if (d == null) return auth(1, "CPF não cadastrado. Faça o seu cadastro.", "", "");
        if (phone.length() < 10) return auth(1, "Informe um celular válido, com DDD.", "", "");
        JsonObject pending = new JsonObject();
        pending.addProperty("codigo", String.format("%04d", random.nextInt(10000)));
        pending.addProperty("access", randomText(24));
        pending.addProperty("registerToken", randomText(16));
        pending.addProperty("regId", str(in, "regId"));
        pending.addProperty("celular", phone);
        pending.addProperty("data", fmt(now()));
        d.add("registroPendente", pending);
        sms.add(new Sms(phone, REGISTER_SMS + "CPF: " + cpf + " - CODIGO " + str(pending, "codigo") + " "
                + str(state.getAsJsonObject("config"), "appHash")));
        return auth(0, "", str(pending, "access"), str(pending, "registerToken"));
    }

    private static JsonObject auth(int result, String message, String access, String registerToken) {
        JsonObject o = result(result, message);
        o.addProperty("Access", access);
        o.addProperty("RegisterToken", registerToken);
        o.addProperty("Message", message);
        return o;
    }

    private JsonObject registerCommit(String cpf, String code) {
        JsonObject d = driver(cpf);
        JsonObject pending = d == null || !d.has("registroPendente") ? null : d.getAsJsonObject("registroPendente");
        JsonObject o = new JsonObject();
        if (pending == null || !str(pending, "codigo").equals(code)) {
            o.add("Access", JsonNull.INSTANCE);
            o.add("RegisterToken", JsonNull.INSTANCE);
            o.addProperty("Message", pending == null ? "Nenhum registro pendente para este CPF. Repita a operação de registro."
                    : "Código de registro inválido.");
            o.addProperty("Title", "Registro falhou");
        } else {
            d.remove("registroPendente");
            d.addProperty("access", str(pending, "access"));
            d.addProperty("regId", str(pending, "regId"));
            d.addProperty("celular", str(pending, "celular"));
            d.addProperty("otpHabilitado", false);
            message(d, "RegistroApp", "Smartphone registrado para o CPF " + str(d, "cpf") + ".");
            o.addProperty("Access", str(pending, "access"));
            o.addProperty("RegisterToken", str(pending, "registerToken"));
            o.add("Message", JsonNull.INSTANCE);
            o.addProperty("Title", "Registro concluído");
        }
        o.add("Url", JsonNull.INSTANCE);
        return o;
    }

    /** A new device id is taken only with a valid one-time password from the registered access value. */
    private JsonObject updateRegId(Received r) {
        JsonObject d = driver(r.param("cpf"));
        if (d == null) return result(1, "CPF não cadastrado.");
        if (!validOtp(d, r.param("oneTimePassword"))) return result(1, "Senha de uso único inválida.");
        if (r.header("id") != null && !r.header("id").isEmpty()) d.addProperty("regId", r.header("id"));
        return result(0, "Aparelho atualizado.");
    }

    private JsonObject registerError(Received r) {
        JsonObject o = GSON.toJsonTree(r.params()).getAsJsonObject();
        o.addProperty("Recebido", fmt(now()));
        arr(state, "errosRegistro").add(o);
        return result(0, "Recebido.");
    }

    /** The app's TOTP: HMAC-SHA1 keyed by the prefixed access value over 30 s steps; one step of drift either way. */
    private static boolean validOtp(JsonObject d, String token) {
        String access = str(d, "access");
        if (access.isEmpty() || token == null || token.isEmpty()) return false;
        long step = System.currentTimeMillis() / 1000L / 30L;
        for (long s = step - 1; s <= step + 1; s++) if (totp(access, s).equals(token)) return true;
        return false;
    }

    private static String totp(String access, long step) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((OTP_PREFIX + access).getBytes(StandardCharsets.US_ASCII), "HmacSHA1"));
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
            int at = h[h.length - 1] & 0xF;
            int code = ((h[at] & 0x7F) << 24) | ((h[at + 1] & 0xFF) << 16) | ((h[at + 2] & 0xFF) << 8) | (h[at + 3] & 0xFF);
            return String.format(Locale.ROOT, "%06d", code % 1_000_000);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomText(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    // ---- messages, campaigns, positions, photos ----

    private JsonArray messageList(JsonObject d, int page) {
        JsonArray out = new JsonArray();
        if (d == null) return out;
        List<JsonObject> list = objs(d, "mensagens");
        list.sort(Comparator.comparing((JsonObject m) -> parseDate(str(m, "date"))).reversed());
        int size = state.getAsJsonObject("config").get("mensagensPorPagina").getAsInt();
        for (int i = page * size; i < Math.min(list.size(), (page + 1) * size); i++)
            out.add(pick(list.get(i), "entityId", "date", "type", "message"));
        return out;
    }

    private JsonObject message(JsonObject d, String type, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("entityId", UUID.randomUUID().toString());
        m.addProperty("date", fmt(now()));
        m.addProperty("type", type);
        m.addProperty("message", text);
        arr(d, "mensagens").add(m);
        return m;
    }

    private JsonObject sendMessage(JsonObject d, String text) {
        if (d == null) return result(1, "Aparelho não registrado.");
        if (text == null || text.isBlank()) return result(1, "Digite uma mensagem.");
        JsonObject o = result(0, "Mensagem enviada.");
        o.addProperty("EntityId", str(message(d, "LivreEnviada", text.trim()), "entityId"));
        return o;
    }

    /** A push acknowledgement; with oneTimePasswordValidate it confirms (or refuses) the device's password. */
    private JsonObject callback(JsonObject d, Received r) {
        JsonObject record = GSON.toJsonTree(r.params()).getAsJsonObject();
        record.remove("plataforma");
        record.remove("versao");
        record.addProperty("Recebido", fmt(now()));
        arr(d == null ? state : d, "callbacks").add(record);
        if (d != null && r.param("entityId") != null)
            for (JsonObject m : objs(d, "mensagens"))
                if (str(m, "entityId").equals(r.param("entityId"))) m.addProperty("entregue", true);
        String otp = r.param("oneTimePasswordValidate");
        if (otp == null) return result(0, "Recebido.");
        boolean valid = d != null && validOtp(d, otp);
        if (valid && "enableonetimepassword".equalsIgnoreCase(r.param("type"))) d.addProperty("otpHabilitado", true);
        return result(valid ? 0 : 1, valid ? "Senha de uso único confirmada." : "Senha de uso único inválida.");
    }

    private JsonArray campaignList(JsonObject d) {
        JsonArray out = new JsonArray();
        if (d == null) return out;
        for (JsonObject c : objs(d, "campanhas")) {
            LocalDateTime until = parseDate(str(c, "responderAte"));
            if (!c.has("resposta") && (until == null || !until.isBefore(now())))
                out.add(pick(c, "entityId", "title", "message", "responderAte", "opcoes"));
        }
        return out;
    }

    private JsonObject campaignAnswer(JsonObject d, JsonElement body) {
        if (d == null) return result(1, "Usuário não identificado.");
        if (!body.isJsonObject()) return result(1, "Requisição inválida.");
        String id = str(body.getAsJsonObject(), "campanhaId"), option = str(body.getAsJsonObject(), "opcao");
        for (JsonObject c : objs(d, "campanhas")) {
            if (!str(c, "entityId").equals(id)) continue;
            List<String> leaves = new ArrayList<>();
            leafCodes(c.get("opcoes"), leaves);
            if (!leaves.contains(option)) return result(1, "Opção inválida para esta campanha.");
            if (c.has("resposta")) return str(c, "resposta").equals(option) ? result(0, "Resposta registrada.")
                    : result(1, "Campanha já respondida.");
            c.addProperty("resposta", option);
            c.addProperty("respondidoEm", fmt(now()));
            return result(0, "Resposta registrada.");
        }
        return result(1, "Campanha não encontrada.");
    }

    private static void leafCodes(JsonElement options, List<String> into) {
        if (options == null || !options.isJsonArray()) return;
        for (JsonElement e : options.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            JsonElement children = o.get("Opcoes");
            if (children == null || !children.isJsonArray() || children.getAsJsonArray().size() == 0) into.add(str(o, "Codigo"));
            else leafCodes(children, into);
        }
    }

    private JsonObject positions(JsonObject d, Received r) {
        if (d == null) return result(1, "Usuário não identificado.");
        JsonElement body = body(r);
        if (!body.isJsonArray() && r.param("Latitude") != null) body = GSON.toJsonTree(List.of(r.params()));
        if (!body.isJsonArray()) return result(1, "Lista de posições esperada.");
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject p = pick(e.getAsJsonObject(), "Latitude", "Longitude", "Date");
            p.addProperty("Recebido", fmt(now()));
            arr(d, "posicoes").add(p);
        }
        return result(0, body.getAsJsonArray().size() + " posições recebidas.");
    }

    /** A scanned document of a contract, or with no photo the unloading check-in; both reported in the messages. */
    private JsonObject photo(Received r) {
        JsonObject owner = null, c = null;
        for (JsonObject d : objs(state, "motoristas"))
            for (JsonObject k : objs(d, "contratos"))
                if (str(k, "Id").equals(r.param("contratoId"))) { owner = d; c = k; }
        if (c == null) return result(1, "Contrato não encontrado.");
        String photo = r.param("foto");
        byte[] bytes = new byte[0];
        try {
            if (photo != null) bytes = Base64.getMimeDecoder().decode(photo);
        } catch (IllegalArgumentException e) {
            return result(1, "Foto inválida.");
        }
        if (photo != null && bytes.length == 0) return result(1, "Foto vazia.");
        JsonObject record = new JsonObject();
        record.addProperty("contratoId", str(c, "Id"));
        record.addProperty("filename", r.param("filename"));
        record.addProperty("bytes", bytes.length);
        record.addProperty("foto", photo == null ? null : Base64.getEncoder().encodeToString(bytes));
        record.addProperty("latitude", decimal(r.param("latitude")));
        record.addProperty("longitude", decimal(r.param("longitude")));
        record.addProperty("Recebido", fmt(now()));
        arr(owner, "fotos").add(record);
        c.addProperty("DataAtualizacao", fmt(now()));
        String text = photo == null ? "Descarga registrada para o contrato " + str(c, "Codigo") + "."
                : "Foto " + r.param("filename") + " recebida para o contrato " + str(c, "Codigo") + ".";
        message(owner, "LivreRecebida", text);
        return result(0, text);
    }

    // ---- ranking ----

    private static JsonObject status(int code, String message) {
        JsonObject o = result(code, message);
        o.addProperty("Codigo", code);
        o.addProperty("Mensagem", message);
        return o;
    }

    private static int points(JsonObject d) {
        int total = 0;
        for (JsonObject p : objs(d, "pontuacao")) total += (int) num(p, "Pontos");
        return total;
    }

    private JsonObject rankingExtract(JsonObject d) {
        JsonObject o = status(d == null ? 1 : 0, d == null ? "Usuário não identificado." : "");
        JsonArray items = new JsonArray();
        if (d != null) {
            List<JsonObject> list = objs(d, "pontuacao");
            list.sort(Comparator.comparing((JsonObject p) -> parseDate(str(p, "DataPontuado"))).reversed());
            list.forEach(items::add);
        }
        o.add("Extrato", items);
        o.addProperty("Total", d == null ? 0 : points(d));
        return o;
    }

    private JsonObject rankingList(JsonObject d, String wireName, String seedName) {
        JsonObject o = status(d == null ? 1 : 0, d == null ? "Usuário não identificado." : "");
        o.add(wireName, d == null ? new JsonArray() : state.getAsJsonObject("ranking").get(seedName));
        return o;
    }

    /** Places every driver with points among the seeded competitors, nationally and in the driver's state. */
    private JsonObject ranking(JsonObject d) {
        JsonObject o = status(d == null ? 1 : 0, d == null ? "Usuário não identificado." : "");
        JsonArray brasil = new JsonArray(), estado = new JsonArray();
        if (d != null) {
            JsonObject rk = state.getAsJsonObject("ranking");
            List<JsonObject> all = objs(rk, "competidores");
            for (JsonObject m : objs(state, "motoristas"))
                if (m == d || points(m) > 0) {
                    JsonObject c = new JsonObject();
                    c.addProperty("Nome", str(m, "nome"));
                    c.addProperty("UF", str(m, "uf"));
                    c.addProperty("TotalDePontos", points(m));
                    c.addProperty("cpf", str(m, "cpf"));
                    all.add(c);
                }
            brasil.add(placing(d, all, rk.getAsJsonObject("rodadaBrasil"), "BR"));
            all.removeIf(c -> !str(c, "UF").equals(str(d, "uf")));
            estado.add(placing(d, all, rk.getAsJsonObject("rodadaEstado"), str(d, "uf")));
        }
        o.add("ColocacaoBrasil", brasil);
        o.add("ColocacaoEstado", estado);
        return o;
    }

    private static JsonObject placing(JsonObject d, List<JsonObject> competitors, JsonObject round, String uf) {
        List<JsonObject> list = new ArrayList<>(competitors);
        list.sort(Comparator.comparing((JsonObject c) -> -num(c, "TotalDePontos")).thenComparing(c -> str(c, "Nome")));
        JsonObject rodada = round.deepCopy();
        rodada.addProperty("UF", uf);
        int top = (int) num(round, "Top");
        JsonArray best = new JsonArray();
        JsonObject user = new JsonObject();
        for (int i = 0; i < list.size(); i++) {
            JsonObject c = pick(list.get(i), "Nome", "TotalDePontos");
            c.addProperty("Colocacao", i + 1);
            if (i < top) best.add(c);
            if (str(list.get(i), "cpf").equals(str(d, "cpf"))) user = c.deepCopy();
        }
        user.add("Rodada", rodada);
        user.addProperty("UF", str(d, "uf"));
        JsonObject melhores = new JsonObject();
        melhores.add("Ranking", best);
        user.add("MelhoresColocados", melhores);
        return user;
    }

    // ---- credenciados, municipalities ----

    private JsonObject credenciados(JsonObject d, Received r) {
        double lat = decimal(r.param("latitude")), lng = decimal(r.param("longitude")), raio = decimal(r.param("raio"));
        if (Double.isNaN(lat) || Double.isNaN(lng) || Double.isNaN(raio) || raio < 0)
            return result(1, "Latitude, longitude e raio são obrigatórios.");
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject c : objs(state, "credenciados"))
            if (km(lat, lng, num(c, "Lat"), num(c, "Lng")) <= raio * KM_PER_DEGREE) near.add(c);
        near.sort(Comparator.comparing(c -> km(lat, lng, num(c, "Lat"), num(c, "Lng"))));
        JsonArray out = new JsonArray();
        for (JsonObject c : near) {
            JsonObject o = c.deepCopy();
            boolean used = false;
            if (d != null)
                for (JsonObject k : objs(d, "contratos"))
                    for (JsonObject t : objs(k, "Transacoes"))
                        used |= str(t, "CredenciadoNomeOuRazaoSocial").equals(str(c, "Razao"));
            o.addProperty("HaTransacoes", used);
            out.add(o);
        }
        JsonObject o = result(0, "");
        o.add("Credenciados", out);
        return o;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(a));
    }

    /** Municipalities whose "Nome/UF" holds the term, accents and case ignored; at most ten. */
    private JsonArray municipios(String term) {
        JsonArray out = new JsonArray();
        String wanted = plain(term).trim();
        if (wanted.length() < 2) return out;
        for (JsonObject m : objs(state, "municipios"))
            if (out.size() < 10 && plain(str(m, "Nome") + "/" + str(m, "Estado")).contains(wanted)) out.add(m);
        return out;
    }

    // ---- e-Seguro forms, proof of incomes ----

    private JsonArray formList(JsonObject d) {
        JsonArray out = new JsonArray();
        if (d == null) return out;
        for (JsonObject f : objs(d, "formularios")) {
            if (f.has("resposta") || parseDate(str(f, "DataFimVigencia")).isBefore(now())) continue;
            JsonObject o = pick(f, "Titulo", "Descricao", "DataInicioVigencia", "DataFimVigencia");
            o.addProperty("Url", "Mobile/Seguro/Termos?formulario=" + str(f, "Id"));
            out.add(o);
        }
        return out;
    }

    private JsonObject eSeguroAvailable(JsonObject d) {
        JsonArray forms = formList(d);
        for (JsonElement f : forms) {
            JsonObject c = contractByCode(d, str(f.getAsJsonObject(), "Descricao"));
            if (c != null && !cancelled(c)) return result(0, "");
        }
        return result(1, d == null ? "Usuário não identificado." : "Nenhum contrato disponível para o e-Seguro.");
    }

    private JsonObject[] form(String id) {
        for (JsonObject d : objs(state, "motoristas"))
            for (JsonObject f : objs(d, "formularios")) if (str(f, "Id").equals(id)) return new JsonObject[]{d, f};
        return null;
    }

    private Answer termsPage(Received r) {
        JsonObject[] found = form(r.param("formulario"));
        if (found == null) return page(404, "e-Seguro", "<p>Formulário não encontrado.</p>", r);
        if (!digits(r.header("cpf")).isEmpty() && !digits(r.header("cpf")).equals(str(found[0], "cpf")))
            return page(403, "e-Seguro", "<p>Este formulário pertence a outro motorista.</p>", r);
        JsonObject f = found[1];
        StringBuilder html = new StringBuilder("<p>Contrato " + esc(str(f, "Descricao")) + "</p><p>" + esc(str(f, "Texto"))
                + "</p><p>Vigência: " + esc(str(f, "DataInicioVigencia")) + " a " + esc(str(f, "DataFimVigencia")) + "</p>");
        if (f.has("resposta")) {
            html.append("<p>Resposta registrada: ").append(esc(str(f, "resposta"))).append("</p>");
        } else {
            String link = "/Mobile/Formulario/Responder?formulario=" + esc(str(f, "Id")) + "&amp;opcao=";
            html.append("<p><a href=\"").append(link).append("Aceitou\">Aceito</a> <a href=\"").append(link)
                    .append("Recusou\">Recuso</a></p>");
        }
        return page(200, str(f, "Titulo"), html.toString(), r);
    }

    private Answer answerForm(Received r) {
        JsonObject[] found = form(r.param("formulario"));
        String option = r.param("opcao");
        if (found == null) return page(404, "e-Seguro", "<p>Formulário não encontrado.</p>", r);
        if (!"Aceitou".equals(option) && !"Recusou".equals(option))
            return page(400, "e-Seguro", "<p>Resposta inválida.</p>", r);
        JsonObject f = found[1];
        if (f.has("resposta") && !str(f, "resposta").equals(option))
            return page(409, "e-Seguro", "<p>Formulário já respondido: " + esc(str(f, "resposta")) + ".</p>", r);
        if (!f.has("resposta")) {
            f.addProperty("resposta", option);
            f.addProperty("respondidoEm", fmt(now()));
            message(found[0], "LivreRecebida", "e-Seguro do contrato " + str(f, "Descricao")
                    + ("Aceitou".equals(option) ? ": proposta aceita." : ": proposta recusada."));
        }
        return new Answer(302, "text/html", "", url() + "Mobile/Formulario/Obrigado?opcao=" + option);
    }

    private JsonObject proofOfIncomes(JsonObject d) {
        JsonArray files = new JsonArray();
        if (d != null) for (JsonObject f : objs(d, "comprovantes")) files.add(pick(f, "NomeArquivo", "TransportadoraApelido"));
        if (files.size() == 0)
            return result(1, d == null ? "Usuário não identificado." : "Nenhum registro de rendimento foi encontrado");
        JsonObject o = result(0, "");
        o.add("ResultData", files);
        return o;
    }

    private JsonObject proofOfIncomeFile(JsonObject d, String name) {
        if (d != null)
            for (JsonObject f : objs(d, "comprovantes"))
                if (str(f, "NomeArquivo").equals(name)) {
                    JsonObject file = new JsonObject();
                    file.addProperty("NomeArquivo", name);
                    file.addProperty("ArquivoEmBase64",
                            Base64.getEncoder().encodeToString(str(f, "Conteudo").getBytes(StandardCharsets.UTF_8)));
                    JsonObject o = result(0, "");
                    o.add("ResultData", file);
                    return o;
                }
        JsonObject o = result(1, "Arquivo " + name + " não encontrado.");
        o.add("ResultData", JsonNull.INSTANCE);
        return o;
    }

    // ---- self-registration page ----

    /** GET shows the form (CPF taken from the header), POST adds the driver, who can then register a phone. */
    private Answer selfRegister(Received r) {
        String cpf = digits(r.param("cpf") != null ? r.param("cpf") : r.header("cpf"));
        String name = r.param("nome") == null ? "" : r.param("nome").trim();
        String phone = digits(r.param("celular"));
        String uf = r.param("uf") == null ? "" : r.param("uf").trim().toUpperCase(Locale.ROOT);
        String error = null;
        if ("POST".equals(r.method())) {
            if (name.isEmpty()) error = "Informe o nome.";
            else if (!validCpf(cpf)) error = "CPF inválido.";
            else if (driver(cpf) != null) error = "CPF já cadastrado. Registre o smartphone pelo aplicativo.";
            else if (phone.length() < 10) error = "Informe um celular válido, com DDD.";
            else if (!uf.matches("[A-Z]{2}")) error = "Informe a UF.";
            else {
                JsonObject d = new JsonObject();
                d.addProperty("cpf", cpf);
                d.addProperty("nome", name);
                d.addProperty("celular", phone);
                d.addProperty("uf", uf);
                d.addProperty("regId", "");
                d.addProperty("access", "");
                d.addProperty("otpHabilitado", false);
                for (String list : List.of("contratos", "mensagens", "campanhas", "formularios", "comprovantes", "pontuacao"))
                    d.add(list, new JsonArray());
                arr(state, "motoristas").add(d);
                return page(200, "Cadastro concluído", "<p>" + esc(name) + ", seu cadastro foi recebido. "
                        + "Registre o smartphone no aplicativo com o CPF " + esc(cpf) + ".</p>", r);
            }
        }
        String html = (error == null ? "" : "<p class=\"erro\">" + esc(error) + "</p>")
                + "<form method=\"post\" action=\"/Mobile/AutoCadastro\">"
                + "<label>Nome <input name=\"nome\" value=\"" + esc(name) + "\"></label>"
                + "<label>CPF <input name=\"cpf\" value=\"" + esc(cpf) + "\"></label>"
                + "<label>Celular <input name=\"celular\" value=\"" + esc(phone) + "\"></label>"
                + "<label>UF <input name=\"uf\" maxlength=\"2\" value=\"" + esc(uf) + "\"></label>"
                + "<button type=\"submit\">Cadastrar</button></form>";
        return page(200, "Cadastro de motorista", html, r);
    }

    private static boolean validCpf(String cpf) {
        if (!cpf.matches("\\d{11}") || cpf.chars().distinct().count() == 1) return false;
        for (int n = 9; n <= 10; n++) {
            int sum = 0;
            for (int i = 0; i < n; i++) sum += (cpf.charAt(i) - '0') * (n + 1 - i);
            int digit = sum * 10 % 11 % 10;
            if (digit != cpf.charAt(n) - '0') return false;
        }
        return true;
    }

    /** Pages opened in a popup (header navbar: popup) leave out their own title bar. */
    private static Answer page(int status, String title, String content, Received r) {
        String bar = "popup".equalsIgnoreCase(r.header("navbar")) ? "" : "<header><h1>" + esc(title) + "</h1></header>";
        return new Answer(status, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title><meta name=\"viewport\" content=\"width=device-width\"></head><body>" + bar + content
                + "</body></html>", null);
    }

    // ---- helpers ----

    private static List<JsonObject> objs(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (o != null && o.has(key) && o.get(key).isJsonArray())
            for (JsonElement e : o.getAsJsonArray(key)) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, from.has(k) ? from.get(k).deepCopy() : JsonNull.INSTANCE);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static int intParam(Received r, String name) {
        int value = parseInt(r.param(name));
        return Math.max(value, 0);
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Reads "1234,5", "1.234,5", "-23,5505" or "1,0E-4" (the app's comma decimals) as well as plain "1234.5". */
    private static double decimal(String s) {
        if (s == null || s.isBlank()) return Double.NaN;
        String t = s.trim();
        if (t.contains(",")) t = t.replace(".", "").replace(',', '.');
        try {
            return Double.parseDouble(t);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static double money(double value) { return Math.round(value * 100) / 100.0; }

    private static String brl(double value) { return String.format(Locale.forLanguageTag("pt-BR"), "%,.2f", value); }

    private static String digits(String s) { return s == null ? "" : s.replaceAll("\\D", ""); }

    private static String plain(String s) {
        return s == null ? "" : Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static LocalDateTime now() { return LocalDateTime.now().withNano(0); }

    private static String fmt(LocalDateTime date) { return DATE.format(date); }

    private static final Pattern EPOCH = Pattern.compile("Date\\((-?\\d+)");

    /** The two forms the app's JsonDateParser reads: "/Date(ms)/" or yyyy-MM-dd'T'HH:mm:ss (rest ignored). */
    private static LocalDateTime parseDate(String s) {
        if (s == null || s.isBlank()) return null;
        Matcher m = EPOCH.matcher(s);
        if (m.find()) return LocalDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(m.group(1))), ZoneId.systemDefault());
        return LocalDateTime.parse(s.length() > 19 ? s.substring(0, 19) : s, DATE);
    }
}
