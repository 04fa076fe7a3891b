// Stand-in for the Crashlytics crash-reporting kit (com.crashlytics.sdk.android is not served): instead of sending
// to the remote service it hands each call on to android.util.Log. Written for this project from its callers;
// not the library's code.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

import java.util.Map;
import java.util.TreeMap;

public class Crashlytics extends Kit {

    static final String TAG = "Crashlytics";

    private static final Map<String, String> keys = new TreeMap<>();
    private static String userIdentifier;
    private static String userName;

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    public static synchronized void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static synchronized void setUserName(String name) {
        userName = name;
    }

    public static synchronized void setString(String key, String value) {
        keys.put(key, value);
    }

    public static synchronized void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception, user " + userIdentifier + " (" + userName + "), keys " + keys, throwable);
    }

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag == null ? TAG : tag, message);
    }
}
