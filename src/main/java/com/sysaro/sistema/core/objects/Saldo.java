/*
 * Plain holder of a CPF, a date and three boxed balance amounts, all set once in the constructor;
 * the boxed Doubles allow nulls. Token builds one with only the free balance set and the others at
 * zero.
 */
package com.sysaro.sistema.core.objects;

import java.util.Date;

public class Saldo {
    String _cpf;
    Date _date;
    Double _saldoLivre;
    Double _saldoConfirmar;
    Double _saldoTotal;

    public Saldo(String cpf, Date data, Double livre, Double confirmar, Double total) {
        _cpf = cpf;
        _date = data;
        _saldoLivre = livre;
        _saldoConfirmar = confirmar;
        _saldoTotal = total;
    }

    public String getCPF() { return _cpf; }
    public Date getDate() { return _date; }
    public Double getSaldoConfirmar() { return _saldoConfirmar; }
    public Double getSaldoLivre() { return _saldoLivre; }
    public Double getSaldoTotal() { return _saldoTotal; }
}
