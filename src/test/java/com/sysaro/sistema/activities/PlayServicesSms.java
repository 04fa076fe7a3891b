package com.sysaro.sistema.activities;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The Play services side of registration, which this machine lacks: the device has Play services,
 * and the SMS Retriever starts listening (the SMS itself comes as an SMS_RETRIEVED broadcast).
 */
public class PlayServicesSms {

    @Implements(GoogleApiAvailability.class)
    public static class Available {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Implements(SmsRetriever.class)
    public static class Retriever {
        @Implementation
        protected static SmsRetrieverClient getClient(Activity activity) {
            return new SmsRetrieverClient(activity) {
                @Override
                public Task<Void> startSmsRetriever() {
                    return Tasks.forResult(null);
                }
            };
        }
    }
}
