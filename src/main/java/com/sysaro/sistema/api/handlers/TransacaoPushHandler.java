/*
 * Handles a push about a token-confirmed transaction. It records a pending `TOKEN` screen for the
 * CPF in the extras, carrying the raw `params` string, then posts a notification with the push's
 * title and message.
 */
package com.sysaro.sistema.api.handlers;

import android.content.Context;
import android.os.Bundle;

import com.sysaro.sistema.api.UrlUtil;
import com.sysaro.sistema.core.NextActivity;
import com.sysaro.sistema.core.NextActivityHelper;
import com.sysaro.sistema.core.UserData;
import com.sysaro.sistema.core.util.Notification;

class TransacaoPushHandler extends PushHandler {

    private final Notification notification;
    private final NextActivityHelper nextActivityHelper;

    TransacaoPushHandler(final UrlUtil url, final Context ctx, final String type, final Bundle extras, final UserData user, final Notification notification, final NextActivityHelper nextActivityHelper) {
        super(url, ctx, type, extras, user);
        this.notification = notification;
        this.nextActivityHelper = nextActivityHelper;
    }

    @Override
    public void onExecute() {
        final String title = get_extras().getString("title");
        final String message = get_extras().getString("message");
        final String cpf = get_extras().getString("cpf");
        final String params = get_extras().getString("params");

        // `params` is passed through unparsed, so the screen that opens later has to interpret it.
        final NextActivity nextActivity = new NextActivity(
                cpf,
                NextActivity.TOKEN,
                params
        );

        // The pending screen is set before the notification, so tapping the notification can
        // already find it.
        nextActivityHelper.setNextActivity(nextActivity);
        notification.notifyToken(get_ctx(), title, message);
    }
}
