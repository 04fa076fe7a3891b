/*
 * Reads and writes one shared SharedPreferences store: per-CPF deposit data, passwords,
 * one-time-password mode, pending next activity, and global dates and last location. Keys are
 * mostly built as the CPF followed by a suffix, so each CPF gets its own set of values. A single
 * change listener, registered at construction, turns writes to watcher keys and DefaultCPF into
 * calls on three lists of listeners. Callers register and unregister listeners here. The writers
 * of those keys decide when notifications happen.
 */
package com.sysaro.sistema.preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

import com.sysaro.sistema.core.NextActivity
import com.sysaro.sistema.core.NextActivityHelper
import com.sysaro.sistema.core.objects.Listener
import com.sysaro.sistema.core.objects.Token
import com.sysaro.sistema.util.getGlobalPreferences
import com.google.android.gms.maps.model.LatLng

import java.util.Date

class GlobalPreferences(private val _context: Context)
    : NextActivityHelper {
    /**
     * Created on first use. The init block forces it to be created when the object is constructed.
     */
    private val _instance by lazy { _context.getGlobalPreferences() }
    private val _tokenListeners = mutableListOf<Listener<Token>>()
    private val _nextActivityListeners = mutableListOf<Listener<NextActivity>>()
    private val _defaultCpfListeners = mutableListOf<Listener<String>>()
    private val userPreferences by lazy { UserPreferences(_context) }

    /**
     * Leaves the activity_watcher key alone, so this removal does not notify next-activity
     * listeners.
     */
    fun clearNextActivity(cpf: String) {
        _instance.edit {
            remove("${cpf}_activity_name")
            remove("${cpf}_activity_params")
        }
    }

    val cpfReg: String
        get() = _instance.getString("CPFReg", "") ?: ""

    var defaultPassword: String
        get() = _instance.getString("DefaultPassword","") ?: ""
        set(password) = _instance.edit { putString("DefaultPassword", password) }

    /**
     * The result is positional and matches the order setDepositData takes: bank, full-bank-list
     * flag (Boolean), agency, account, account digit, account type. Keys use the current default
     * CPF, so a different default CPF reads a different set, with "" and false where nothing was
     * stored.
     */
    fun getDepositData(): List<Any> {
        val cpf = userPreferences.getDefaultCPF()
        val depositData = mutableListOf<Any>()
        depositData.add(_instance.getString("${cpf}_user_deposit_bank", "") ?: "")
        depositData.add(_instance.getBoolean("${cpf}_user_deposit_full_bank_list", false))
        depositData.add(_instance.getString("${cpf}_user_deposit_agency", "") ?: "")
        depositData.add(_instance.getString("${cpf}_user_deposit_account", "") ?: "")
        depositData.add(_instance.getString("${cpf}_user_deposit_account_digit", "") ?: "")
        depositData.add(_instance.getString("${cpf}_user_deposit_account_type", "") ?: "")
        return depositData
    }

    /**
     * Zero means no date: reading a stored 0 gives null, and assigning null stores 0.
     */
    var messageEntityIdDate: Date? get() {
        _instance.getLong("message_entity_id_date", 0).let {
            if (it == 0L)
                return null
            return Date(it)
        }
    }
    set(date) {
        _instance.edit {
            putLong("message_entity_id_date", if (date == null) 0 else date.time)
        }
    }

    /**
     * Missing keys read as "", so an unset entry gives a NextActivity with an empty name and
     * params.
     */
    fun getNextActivity(cpf: String): NextActivity {
        val name = _instance.getString("${cpf}_activity_name", "")
        val params = _instance.getString("${cpf}_activity_params", "")
        return NextActivity(cpf, name!!, params)
    }

    val registerDate: Date? get() {
        val time = _instance.getLong("register_date", 0)
        if (time == 0L)
            return null
        return Date(time)
    }

    /**
     * Doubles are kept as their raw long bits, because SharedPreferences has no double type. When
     * nothing is stored, both read as bits 0, which gives LatLng(0.0, 0.0).
     */
    val userLastLatLng: LatLng get() {
        val latitude = java.lang.Double.longBitsToDouble(_instance.getLong("user_last_latitude", 0))
        val longitude = java.lang.Double.longBitsToDouble(_instance.getLong("user_last_longitude", 0))
        return LatLng(latitude, longitude)
    }

    /**
     * The key has no underscore after the CPF. The setter uses the same form. An unset value means
     * true.
     */
    fun isOneTimePasswordAutomatico(cpf: String): Boolean {
        return _instance.getBoolean("${cpf}one_time_password_automatic", true)
    }

    fun isValidPassword(cpf: String, password: String?): Boolean {
        // An empty or null password never matches, so the "" default for an unset stored password
        // cannot validate.
        if (password == null || password.isEmpty())
            return false
        return password == _instance.getString("${cpf}_password", "")
    }

    /**
     * Adding the same listener twice makes it fire twice. Each unregister call removes one entry.
     */
    fun registerOnDefaultCpfChangeListener(listener: Listener<String>) {
        _defaultCpfListeners.add(listener)
    }

    fun registerOnNextActivityChangeListener(listener: Listener<NextActivity>) {
        _nextActivityListeners.add(listener)
    }

    fun registerOnTokenChangeListener(listener: Listener<Token>) {
        _tokenListeners.add(listener)
    }

    fun setCpfReg(cpf: String) {
        _instance.edit {
            putString("CPFReg", cpf)
        }
    }

    fun setDepositData(bank: String, fullBankList: Boolean?, agency: String, account: String,
                       accountDigit: String, accountType: String) {
        val cpf = userPreferences.getDefaultCPF()
        _instance.edit {
            putString("${cpf}_user_deposit_bank", bank)
            // fullBankList must not be null, because !! throws NullPointerException on null.
            putBoolean("${cpf}_user_deposit_full_bank_list", fullBankList!!)
            putString("${cpf}_user_deposit_agency", agency)
            putString("${cpf}_user_deposit_account", account)
            putString("${cpf}_user_deposit_account_digit", accountDigit)
            putString("${cpf}_user_deposit_account_type", accountType)
        }
    }

    override fun setNextActivity(nextActivity: NextActivity) {
        _instance.edit {
            putString("${nextActivity.cpf}_activity_name", nextActivity.name)
            putString("${nextActivity.cpf}_activity_params", nextActivity.params)
            // The current time makes this value change on each call, which fires activity_watcher
            // to next-activity listeners.
            putString("${nextActivity.cpf}_activity_watcher", Date().toString())
        }
    }

    fun setOneTimePasswordAutomatico(cpf: String, otpAuto: Boolean) {
        _instance.edit {
            putBoolean("${cpf}one_time_password_automatic", otpAuto)
        }
    }

    fun setUserLastLatLng(latitude: Double, longitude: Double) {
        _instance.edit {
            putLong("user_last_latitude", java.lang.Double.doubleToRawLongBits(latitude))
            putLong("user_last_longitude", java.lang.Double.doubleToRawLongBits(longitude))
        }
    }

    fun unregisterOnDefaultCpfChangeListener(listener: Listener<String>) {
        _defaultCpfListeners.remove(listener)
    }

    fun unregisterOnNextActivityChangeListener(listener: Listener<NextActivity>) {
        _nextActivityListeners.remove(listener)
    }

    fun unregisterOnTokenChangeListener(listener: Listener<Token>) {
        _tokenListeners.remove(listener)
    }

    /**
     * Clears only when the stored name equals activityName, so a newer pending activity is kept.
     */
    fun clearNextActivity(cpf: String, activityName: String) {
        if (getNextActivity(cpf).name != activityName) {
            return
        }
        clearNextActivity(cpf)
    }

    // Watcher keys are prefixed with the CPF, e.g. "<cpf>_token_watcher"
    private val _listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (_tokenListeners.size > 0)
            if (key.contains("token_watcher")) {
                // The CPF is the text before the first underscore, e.g. "123_token_watcher" gives
                // "123".
                val cpf = key.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                val token = userPreferences.getToken(cpf)
                for (listener in _tokenListeners) {
                    listener.OnChange(token)
                }
            }

        if (_nextActivityListeners.size > 0)
            if (key.contains("activity_watcher")) {
                val cpf = key.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                val nextActivity = getNextActivity(cpf)
                for (listener in _nextActivityListeners) {
                    listener.OnChange(nextActivity)
                }
            }

        if (_defaultCpfListeners.size > 0)
            if (key.contains("DefaultCPF")) {
                // The key's own text is ignored here. The current value comes from
                // UserPreferences.
                val cpf = userPreferences.getDefaultCPF()
                for (listener in _defaultCpfListeners) {
                    listener.OnChange(cpf)
                }
            }
    }

    /**
     * This must stay after the _listener declaration, because property initializers run in textual
     * order and _listener would still be null here otherwise.
     */
    init {
        _instance.registerOnSharedPreferenceChangeListener(_listener)
    }
}
