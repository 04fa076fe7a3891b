/*
 * Turns a push carrying a `title` and a `message` into a local notification. It then broadcasts
 * `NOTIFICATION_BROADCAST` with the id that `novaMensagem` returned, so receivers can tell which
 * notification was created. If either field is missing, the push is only logged.
 */
package com.sysaro.sistema.api.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysaro.sistema.api.UrlUtil;
import com.sysaro.sistema.core.UserData;
import com.sysaro.sistema.core.util.Notification;

import timber.log.Timber;

class MessagePushHandler extends PushHandler {

    private final Notification notification;

    MessagePushHandler(final UrlUtil url, final Context ctx, final String type, final Bundle extras, final UserData user, final Notification notification) {
        super(url, ctx, type, extras, user);
        this.notification = notification;
    }

    @Override
    public void onExecute() {
        final String title = get_extras().getString("title");
        final String message = get_extras().getString("message");
        final String entityId = get_extras().getString("entityId");

        if (title != null && message != null) {

            // An absent `entityId` is passed as the literal "unset", so `novaMensagem` never gets
            // null for it.
            final int id = notification.novaMensagem(get_ctx(), title, message, (entityId != null) ? entityId : "unset");

            final Intent intent = new Intent(NOTIFICATION_BROADCAST);
            intent.putExtra("id", id);
            get_ctx().sendBroadcast(intent);
        } else {
            Timber.tag(MessagePushHandler.class.getName()).e("missing title of message. Title=" + title + " message=" + message);
        }
    }
}
