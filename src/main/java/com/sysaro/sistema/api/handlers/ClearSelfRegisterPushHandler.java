/*
 * Handles a push by setting the stored self-registration link to an empty string. This clears the
 * value that `SelfRegisterPushHandler` saves.
 */
package com.sysaro.sistema.api.handlers;

import android.content.Context;
import android.os.Bundle;

import com.sysaro.sistema.api.UrlUtil;
import com.sysaro.sistema.core.UserData;

class ClearSelfRegisterPushHandler extends PushHandler {

    ClearSelfRegisterPushHandler(final UrlUtil url, final Context ctx, final String type, final Bundle extras, final UserData data) {
        super(url, ctx, type, extras, data);
    }

    @Override
    public void onExecute() {
        getUserData().setAutoRegistroLink("");
    }
}
