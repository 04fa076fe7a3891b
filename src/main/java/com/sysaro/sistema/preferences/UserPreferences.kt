/*
 * Keeps the app's per-user credentials, tokens, registration state and flags in a shared
 * preferences file, building most keys by prefixing a CPF. Registration takes two steps:
 * setupRegister stages access and password under "reg_<cpf>" and raises the waiting flag, then
 * commitRegister copies them to the CPF's own keys, makes that CPF the default and clears the
 * flag. setToken writes the token fields to preferences and then mirrors the token into the user
 * database, adding a notification when it carries a message. logout wipes the whole preferences
 * file and the database.
 */
package com.sysaro.sistema.preferences

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

import com.sysaro.sistema.core.Result
import com.sysaro.sistema.core.UserData
import com.sysaro.sistema.core.objects.Token
import com.sysaro.sistema.database.DatabaseHelper
import com.sysaro.sistema.database.database.NotificationDatabase
import com.sysaro.sistema.database.database.UserDatabase
import com.sysaro.sistema.database.model.Notificacao
import com.sysaro.sistema.database.model.Usuario
import com.sysaro.sistema.util.getGlobalPreferences

import timber.log.Timber

import java.sql.SQLException
import java.util.Date

class UserPreferences(private val context: Context) : UserData {

    /**
     * Both lazies wait until first use to fetch the preferences and build the database helper.
     */
    private val instance: SharedPreferences by lazy { context.getGlobalPreferences() }

    private val userDatabase: UserDatabase by lazy { UserDatabase(context) }

    var cpfReg: String
        get() = instance.getString("CPFReg", "") ?: ""
        set(cpf) = instance.edit { putString("CPFReg", cpf) }

    /**
     * A null or empty CPF returns "" without reading, so no key is read with an empty prefix.
     */
    private fun getAccess(cpf: String?): String {
        if (cpf.isNullOrEmpty()) return ""
        return instance.getString("${cpf}_access", "") ?: ""
    }

    override fun getRegCPF(): String? = cpfReg

    override fun aguardandoRegistro(): Boolean = instance.getBoolean("aguardando_registro", false)

    // Moves the credentials staged under the "reg_" prefix to the CPF's own keys.
    override fun commitRegister(cpf: String, mensagemResposta: String?): Result {
        // Either empty input fails before any key is touched, so the staged values and the waiting
        // flag stay as they were.
        if (cpf.isEmpty() || mensagemResposta.isNullOrEmpty()) {
            return Result.createFail("Resposta do servidor foi inválida. Repita a operação de registro.")
        }

        val prefix = "reg_" + cpf

        // If nothing was staged these read "", and that empty value is then written as the CPF's
        // access and password.
        val regAccess = instance.getString("${prefix}_access", "")
        val regPassword = instance.getString("${prefix}_password", "")

        // All puts and removes sit in one edit block and are applied together.
        instance.edit {
            putString("${cpf}_access", regAccess)
            putString("${cpf}_password", regPassword)
            putString("DefaultCPF", cpf)
            putBoolean("aguardando_registro", false)

            remove("${prefix}_access")
            remove("${prefix}_password")
        }

        return Result.createSuccess("Seu smartphone foi registrado! Você já pode fazer o login, e verificar as opções")
    }

    /**
     * Writing null for a SharedPreferences key removes it, so this has the same effect as
     * removeCurrentESeguroMessage.
     */
    fun resetESeguroMessage() = instance.edit { putString("eseguro_message", null) }

    /**
     * The key joins the CPF and the suffix with no separator, and the enable, disable and
     * isOneTimePasswordEnabled methods must all build it the same way.
     */
    override fun disableOneTimePassword(cpf: String) =
            instance.edit { putBoolean("${cpf}one_time_password_enabled", false) }

    override fun enableOneTimePassword(cpf: String) =
            instance.edit { putBoolean("${cpf}one_time_password_enabled", true) }

    override fun getAutoRegistroLink(): String = instance.getString("link_registro", "") ?: ""

    override fun setAutoRegistroLink(url: String) = instance.edit { putString("link_registro", url) }

    override fun setCurrentESeguroMessage(message: String) =
            instance.edit { putString("eseguro_message", message) }

    override fun removeCurrentESeguroMessage() = instance.edit { remove("eseguro_message") }

    fun getCurrentESeguroMessage(): String? = instance.getString("eseguro_message", null)

    override fun getDefaultCPF(): String =
            instance.getString("DefaultCPF", "") ?: ""

    fun getCurrentRegStep(): String? =
            instance.getString("current_reg_step", null)

    fun setCurrentRegStep(step: String?) =
            instance.edit { putString("current_reg_step", step) }

    /**
     * A stored access "abc" returns the fixed prefix followed by "abc". An empty access returns ""
     * without the prefix, so callers can tell there is no credential.
     */
    override fun getOneTimePassword(cpf: String): String = with(getAccess(cpf)) {
        if (isNotEmpty())
            "IPC:ANDROID:OTP:" + this
        else
            this
    }

    override fun getPendingMessage(): String = instance.getString("pending_message", "") ?: ""

    override fun getRegId(): String = instance.getString("registration_id", "") ?: ""

    fun registerDate(): Long =
            instance.getLong("register_date", 0L)

    override fun getToken(cpf: String): Token? {
        // For a non-empty CPF, each of the four fields is passed as "" when it was never stored.
        if (cpf.isEmpty()) return null
        return Token.createToken(
                cpf,
                instance.getString("${cpf}_token_numero", ""),
                instance.getString("${cpf}_token_compra", ""),
                instance.getString("${cpf}_token_confirmacao", ""),
                instance.getString("${cpf}_token_message", ""))
    }

    fun getUseBiometric(): Boolean {
        return instance.getBoolean("use_biometric", false)
    }

    fun setUseBiometric(useBiometric: Boolean) {
        instance.edit().putBoolean("use_biometric", useBiometric).apply()
    }

    override fun getTokenConfirmacao(cpf: String): String =
            instance.getString("${cpf}_token_confirmacao", "") ?: ""

    override fun isOneTimePasswordEnabled(cpf: String): Boolean =
            instance.getBoolean("${cpf}one_time_password_enabled", false)

    /**
     * clear() removes every key, including the registration id, the default CPF and all other
     * users' entries, and only then is the database cleared.
     */
    override fun logout(context: Context) {
        instance.edit { clear() }
        DatabaseHelper.clearDatabase(context)
    }

    override fun setPendingMessage(message: String) {
        instance.edit { putString("pending_message", message) }
    }

    override fun setRegId(regId: String) {
        instance.edit { putString("registration_id", regId) }
    }

    fun setupRegister(cpf: String, password: String, access: String) {
        val prefix = "reg_" + cpf
        instance.edit {
            putString("${prefix}_access", access)
            putString("${prefix}_password", password)
            // Stored as epoch milliseconds; registerDate returns 0 until setupRegister has run.
            putLong("register_date", Date().time)
            putBoolean("aguardando_registro", true)
        }
    }

    fun aguardandoRegistro(value: Boolean) {
        instance.edit { putBoolean("aguardando_registro", value) }
    }

    override fun setToken(token: Token) {
        // A token with a null or empty CPF is ignored completely, so neither preferences nor the
        // database change.
        val cpf = token.cpf ?: return
        if (cpf.isEmpty()) return

        instance.edit {
            putString("${cpf}_token_numero", token.numero)
            putString("${cpf}_token_compra", token.compra)
            putString("${cpf}_token_confirmacao", token.confirmacao)
            putString("${cpf}_token_message", token.mensagem)
            // The watcher holds the write time as Date.toString text, not as milliseconds.
            putString("${cpf}_token_watcher", Date().toString())
        }
        // The preferences edit has already been applied by this point, so an SQLException here
        // leaves preferences updated while the database may not be; the exception is only logged.
        try {
            var usuario = userDatabase.queryForId(cpf)
            if (usuario == null) {
                usuario = Usuario(cpf)
            }
            usuario.token = token

            // saldoLivre changes only when the token carries a saldo; otherwise the stored value
            // is kept.
            token.saldo?.also {
                usuario.saldoLivre = it
            }

            userDatabase.createOrUpdate(usuario)

            // Only a non-empty token message creates a notification record.
            if (token.mensagem.isNotEmpty()) {
                val notificacao = Notificacao(
                        token.mensagem, 1,
                        "LivreRecebida", "unset")
                NotificationDatabase(context).create(notificacao)
            }
        } catch (e: SQLException) {
            Timber.tag(UserPreferences::class.java.name).e(e)
        }
    }
}
