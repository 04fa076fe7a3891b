/*
 * Handles a push type that needs no action: `onExecute` does nothing with the context, the extras
 * or the user data.
 */
package com.sysaro.sistema.api.handlers;

import android.content.Context;
import android.os.Bundle;

import com.sysaro.sistema.api.UrlUtil;
import com.sysaro.sistema.core.UserData;

class EmptyPushHandler extends PushHandler {

    EmptyPushHandler(final UrlUtil url, final Context ctx, final String type, final Bundle extras, final UserData data) {
        super(url, ctx, type, extras, data);
    }

    @Override
    public void onExecute() {
        // NOOP
    }
}
