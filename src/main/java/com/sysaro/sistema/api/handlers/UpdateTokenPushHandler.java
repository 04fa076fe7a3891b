/*
 * Builds a `Token` from the push extras with `Token.createToken` and saves it into the user data,
 * replacing whatever token was stored before.
 */
package com.sysaro.sistema.api.handlers;

import android.content.Context;
import android.os.Bundle;

import com.sysaro.sistema.api.UrlUtil;
import com.sysaro.sistema.core.UserData;
import com.sysaro.sistema.core.objects.Token;

class UpdateTokenPushHandler extends PushHandler {

    UpdateTokenPushHandler(final UrlUtil url, final Context ctx, final String type, final Bundle extras, final UserData data) {
        super(url, ctx, type, extras, data);
    }

    @Override
    public void onExecute() {

        final Token token = Token.createToken(get_extras());

        getUserData().setToken(token);
    }
}
