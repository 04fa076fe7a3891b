/*
 * Completes a registration from a push by passing the `cpf` and `RegisterToken` extras to
 * `UserData.commitRegister`. It then shows a success or error notification and stores the result
 * message for later display.
 */
package com.sysaro.sistema.api.handlers;

import android.content.Context;
import android.os.Bundle;

import com.sysaro.sistema.api.UrlUtil;
import com.sysaro.sistema.core.Result;
import com.sysaro.sistema.core.UserData;
import com.sysaro.sistema.core.util.Notification;

class RegisterPushHandler extends PushHandler {

    private final Notification notification;

    RegisterPushHandler(final UrlUtil url, final Context ctx, final String type, final Bundle extras, final UserData user, final Notification notification) {
        super(url, ctx, type, extras, user);
        this.notification = notification;
    }

    @Override
    public void onExecute() {
        final String cpf = get_extras().getString("cpf");
        final String token = get_extras().getString("RegisterToken");
        // How `commitRegister` validates the pair is not visible here. Only its `success()` flag
        // and `message()` are used.
        final Result result = getUserData().commitRegister(cpf, token);

        // The success notification shows the default CPF from the user data, not the `cpf` extra.
        // The error notification passes an empty string in that place.
        if (result.success())
            notification.notificaRegistroExito(get_ctx().getApplicationContext(), 1, getUserData().getDefaultCPF(), result.message());
        else
            notification.notificaErroRegistro(get_ctx().getApplicationContext(), 1, "", result.message());

        // Saved whether or not registration succeeded.
        getUserData().setPendingMessage(result.message());
    }
}
