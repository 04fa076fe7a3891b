package com.sysaro.sistema.legacy

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

import com.sysaro.sistema.core.Constantes
import com.sysaro.sistema.core.objects.Listener
import com.sysaro.sistema.util.getGlobalPreferences

/**
 * The third-party apps (by package name) that this CPF authorised, blocked or has still to
 * evaluate, kept as string sets in the global preferences under "<cpf>_integradores_*". A package
 * is in at most one set. Listeners hear every change of their set, also one made by another
 * instance, until close.
 */
class Integradores(private val cpf: String, context: Context) {
    private val _instance = context.getGlobalPreferences()
    private val _autorizadosListeners = mutableListOf<Listener<MutableSet<String>>>()
    private val _autorizandoListeners = mutableListOf<Listener<MutableSet<String>>>()
    private val _bloqueadosListeners = mutableListOf<Listener<MutableSet<String>>>()

    // Kept in a field: SharedPreferences holds its listeners only weakly.
    private val _listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changed ->
        when (changed) {
            key(Constantes.PROPERTY_INTEGRADORES_AUTORIZADOS) -> _autorizadosListeners.toList().forEach { it.OnChange(autorizados()) }
            key(Constantes.PROPERTY_INTEGRADORES_AUTORIZANDO) -> _autorizandoListeners.toList().forEach { it.OnChange(autorizando()) }
            key(Constantes.PROPERTY_INTEGRADORES_BLOQUEADOS) -> _bloqueadosListeners.toList().forEach { it.OnChange(bloqueados()) }
        }
    }

    init {
        _instance.registerOnSharedPreferenceChangeListener(_listener)
    }

    private fun key(property: String) = "${cpf}_$property"

    private fun set(property: String): MutableSet<String> =
        HashSet(_instance.getStringSet(key(property), null) ?: emptySet<String>())

    fun autorizados(): MutableSet<String> = set(Constantes.PROPERTY_INTEGRADORES_AUTORIZADOS)

    fun autorizando(): MutableSet<String> = set(Constantes.PROPERTY_INTEGRADORES_AUTORIZANDO)

    fun bloqueados(): MutableSet<String> = set(Constantes.PROPERTY_INTEGRADORES_BLOQUEADOS)

    fun estaAutorizado(id: String?): Boolean = autorizados().contains(id)

    fun estaBloqueado(id: String?): Boolean = bloqueados().contains(id)

    fun emAutorizacao(id: String?): Boolean = autorizando().contains(id)

    /**
     * Moves the package into the set of the given property, out of the other two.
     */
    private fun move(id: String?, property: String) {
        if (id == null) return
        _instance.edit {
            listOf(Constantes.PROPERTY_INTEGRADORES_AUTORIZADOS,
                Constantes.PROPERTY_INTEGRADORES_AUTORIZANDO,
                Constantes.PROPERTY_INTEGRADORES_BLOQUEADOS).forEach {
                val ids = set(it)
                if (it == property) ids.add(id) else ids.remove(id)
                putStringSet(key(it), ids)
            }
        }
    }

    fun autorizar(id: String?) = move(id, Constantes.PROPERTY_INTEGRADORES_AUTORIZADOS)

    fun bloquear(id: String?) = move(id, Constantes.PROPERTY_INTEGRADORES_BLOQUEADOS)

    fun aguardarAutorizacao(id: String?) = move(id, Constantes.PROPERTY_INTEGRADORES_AUTORIZANDO)

    /**
     * Forgets every decision: all three sets become empty.
     */
    fun reset() {
        _instance.edit {
            remove(key(Constantes.PROPERTY_INTEGRADORES_AUTORIZADOS))
            remove(key(Constantes.PROPERTY_INTEGRADORES_AUTORIZANDO))
            remove(key(Constantes.PROPERTY_INTEGRADORES_BLOQUEADOS))
        }
    }

    fun addOnAutorizadosChange(listener: Listener<MutableSet<String>>) {
        _autorizadosListeners.add(listener)
    }

    fun removeOnAutorizadosChange(listener: Listener<MutableSet<String>>) {
        _autorizadosListeners.remove(listener)
    }

    fun addOnAutorizandoChange(listener: Listener<MutableSet<String>>) {
        _autorizandoListeners.add(listener)
    }

    fun removeOnAutorizandoChange(listener: Listener<MutableSet<String>>) {
        _autorizandoListeners.remove(listener)
    }

    fun addOnBloqueadosChange(listener: Listener<MutableSet<String>>) {
        _bloqueadosListeners.add(listener)
    }

    fun removeOnBloqueadosChange(listener: Listener<MutableSet<String>>) {
        _bloqueadosListeners.remove(listener)
    }

    fun close() {
        _instance.unregisterOnSharedPreferenceChangeListener(_listener)
    }
}
