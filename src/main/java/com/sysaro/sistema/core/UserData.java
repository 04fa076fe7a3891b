package com.sysaro.sistema.core;

import android.content.Context;

import com.sysaro.sistema.core.objects.Token;

/**
 * Token and one-time password state are kept per cpf. getToken, getOneTimePassword and
 * getTokenConfirmacao may return null.
 */
public interface UserData {

    Token getToken(String cpf);

    void setToken(Token token);

    void disableOneTimePassword(String cpf);

    void enableOneTimePassword(String cpf);

    boolean isOneTimePasswordEnabled(String cpf);

    boolean aguardandoRegistro();

    Result commitRegister(String cpf, String registerToken);

    void logout(Context context);

    String getOneTimePassword(String cpf);

    String getTokenConfirmacao(String cpf);

    String getPendingMessage();

    void setPendingMessage(String message);

    String getAutoRegistroLink();

    void setAutoRegistroLink(String url);

    String getRegId();

    void setRegId(String regId);

    String getRegCPF();

    String getDefaultCPF();

    void setCurrentESeguroMessage(String text);

    void removeCurrentESeguroMessage();
}
