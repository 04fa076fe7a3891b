package com.sysaro.sistema.core.objects;

import android.os.Bundle;

import java.util.Date;

public class Token {

    /**
     * Fields start empty and fill() turns null into "", so the string getters never return null.
     */
    private String _cpf = "";
    private String _numero = "";
    private String _compra = "";
    private String _confirmacao = "";
    private String _mensagem = "";
    /**
     * Stays null unless the token was built from a Bundle with a positive saldoLiberado.
     */
    private Saldo _saldo = null;

    /**
     * Define o construtor da classe salvando os dados do token no objeto para acesso posterior
     * @param cpf CPF do motorista
     * @param numero Numero do contrato
     * @param compra ID de venda gerado pala sistema da SYSARO
     * @param confirmacao ID para verificacao ao cancelar pagamento ou relacionado uma venda
     * @param mensagem Mensagem do SYSARO retornada pelo recebimento da descarga
     */
    private Token(String cpf, String numero, String compra, String confirmacao, String mensagem) {
        this.fill(cpf, numero, compra, confirmacao, mensagem);
    }

    /**
     * Cria um nova instancia do objeto Token sendo para uso no fluxo de compra
     * @param cpf CPF do motorista
     * @param numero Numero do contrato
     * @param compra ID de venda gerado pala sistema da SYSARO
     * @param confirmacao ID para verificacao ao cancelar pagamento ou relacionado uma venda
     * @param mensagem Mensagem do SYSARO retornada pelo recebimento da descarga
     * @return Token
     */
    public static Token createToken(String cpf, String numero, String compra, String confirmacao, String mensagem) {
        return new Token(cpf, numero, compra, confirmacao, mensagem);
    }

    /**
     * Define o construtor da classe salvando os dados do token no objeto para acesso posterior
     * @param cpf CPF do motorista
     * @param numero Numero do contrato
     * @param compra ID de venda gerado pala sistema da SYSARO
     * @param confirmacao ID para verificacao ao cancelar pagamento ou relacionado uma venda
     * @param mensagem Mensagem do SYSARO retornada pelo recebimento da descarga
     */
    private void fill(String cpf, String numero, String compra, String confirmacao, String mensagem) {
        this._cpf = cpf != null ? cpf : "";
        this._numero = numero != null ? numero : "";
        this._compra = compra != null ? compra : "";
        this._confirmacao = confirmacao != null ? confirmacao : "";
        this._mensagem = mensagem != null ? mensagem : "";
    }

    /**
     * Retorna o CPF do motorista para saber para qual devera ser atualizado o saldo do mesmo
     * @return CPF do motorista
     */
    public String getCPF() { return _cpf; }

    /**
     * Retorna o ID de venda gerado pelo sistema da SYSARO
     * @return ID de venda gerado pelo sistema da SYSARO
     */
    public String getCompra() { return _compra; }

    /**
     * Retorna o ID para verificacao ao cancelar pagamento ou relacionado uma venda
     * @return ID para verificacao ao cancelar pagamento ou relacionado uma venda
     */
    public String getConfirmacao() { return _confirmacao; }

    /**
     * Retorna a mensagem retornada pelo SYSARO no recebimento da descarga
     * @return Mensagem do SYSARO
     */
    public String getMensagem() { return _mensagem; }

    /**
     * Retorna o numero do contrato do despacho
     * @return Numero do contrato
     */
    public String getNumero() { return _numero; }

    public Saldo getSaldo() { return _saldo; }

    /**
     * Verifica se o objeto Token eh vazio
     */
    public boolean isEmpty() {
        // Only compra and confirmacao count, so a token with CPF and numero but no compra is still
        // empty.
        return _compra.isEmpty() || _confirmacao.isEmpty();
    }

    /**
     * Cria um nova instancia do objeto Token sendo para uso no fluxo de confirmacao
     * @param bundle Pacote com os dados a serem processados no objeto Token
     * @return Token
     */
    public static Token createToken(Bundle bundle) {
        String cpf = bundle.getString("cpf");
        String numero = bundle.getString("numero");
        String compra = bundle.getString("compra");
        String confirmacao = bundle.getString("confirmacao");
        // The message is read from the key "mensagemAdicional", not "mensagem".
        String mensagem = bundle.getString("mensagemAdicional");
        // The value arrives as text. A missing or null entry falls back to "0.0", which creates no
        // Saldo, and non-numeric text throws NumberFormatException.
        Double saldo = Double.parseDouble(bundle.getString("saldoLiberado", "0.0"));

        return new Token(cpf, numero, compra, confirmacao, mensagem, saldo);
    }

    private Token(String cpf, String numero, String compra, String confirmacao, String mensagem, Double saldo) {
        this.fill(cpf, numero, compra, confirmacao, mensagem);

        // A released balance of zero or less leaves _saldo null. A positive one becomes free
        // balance stamped now, e.g. "150.5" gives livre 150.5, confirmar 0 and total 0.
        if( saldo > 0 )
            this._saldo = new Saldo(cpf, new Date(), saldo, 0d, 0d);
    }
}
