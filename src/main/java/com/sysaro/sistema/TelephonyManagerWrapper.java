/*
 * Wraps a TelephonyManager so that each SIM and line query returns a string even when the platform
 * call throws. Each getter starts from an empty string and keeps it if the call fails.
 */
package com.sysaro.sistema;

import android.telephony.TelephonyManager;

public class TelephonyManagerWrapper {

    private TelephonyManager _manager;

    public TelephonyManagerWrapper(TelephonyManager manager) {
        _manager = manager;
    }

    /**
     * If the call throws, an empty string is returned. Otherwise the manager's own return value
     * passes through unchanged, so callers may still see null.
     */
    public String getLine1Number() {
        String result = "";
        try {
            result = _manager.getLine1Number();
        } catch (Exception ex) {
        }
        return result;
    }

    public String getSimOperator() {
        String result = "";
        try {
            result = _manager.getSimOperator();
        } catch (Exception ex) {
        }
        return result;
    }

    public String getSimOperatorName() {
        String result = "";
        try {
            result = _manager.getSimOperatorName();
        } catch (Exception ex) {
        }
        return result;
    }

    public String getSimSerialNumber() {
        String result = "";
        try {
            result = _manager.getSimSerialNumber();
        } catch (Exception ex) {
        }
        return result;
    }

    public String getSubscriberId() {
        String result = "";
        try {
            result = _manager.getSubscriberId();
        } catch (Exception ex) {
        }
        return result;
    }

}
