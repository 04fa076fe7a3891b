/*
 * Stores a self-registration link sent by push, and notifies the user with that link and the
 * push's title and message. `ClearSelfRegisterPushHandler` later resets the stored link.
 */
package com.sysaro.sistema.api.handlers;

import android.content.Context;
import android.os.Bundle;

import com.sysaro.sistema.api.UrlUtil;
import com.sysaro.sistema.core.UserData;
import com.sysaro.sistema.core.util.Notification;

class SelfRegisterPushHandler extends PushHandler {

    private final Notification notification;

    SelfRegisterPushHandler(final UrlUtil url, final Context ctx, final String type, final Bundle extras, final UserData data, final Notification notification) {
        super(url, ctx, type, extras, data);
        this.notification = notification;
    }

    @Override
    public void onExecute() {
        final String autoregistro = get_extras().getString("Url");
        final String message = get_extras().getString("Message");
        final String title = get_extras().getString("Title");

        // The link is stored before the notification is posted, and even if the `Url` extra is
        // absent.
        getUserData().setAutoRegistroLink(autoregistro);
        notification.notifySelfRegister(get_ctx(), autoregistro, title, message);
    }
}
