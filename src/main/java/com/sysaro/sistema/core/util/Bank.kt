package com.sysaro.sistema.core.util

/** Nível mais alto de prioridade */
const val MAX_PRIORITY = +1

/** Nível mais baixo de prioridade */
const val MIN_PRIORITY = +10

/**
 * Representa um banco
 * @param [priority] é a prioridade do código/nome do Banco
 */
data class Bank(val code: String, val name: String, val priority: Int = MIN_PRIORITY, var normalizedName: String? = null, var cleanedName: String? = null) {

    /**
     * Priority runs from MAX_PRIORITY (1, highest) to MIN_PRIORITY (10, lowest); the default of 10
     * is the lowest.
     */
    companion object {

        /**
         * Procura o Banco pelo nome, ignorando letras maiúsculas/minúsculas
         * @return O [Bank] encontrato ou null
         */
        fun findBankByName(name: String, list: List<Bank>): Bank? {

            // Exact name match, ignoring case; the first match in list order wins, and null is
            // returned when nothing matches.
            return list.firstOrNull { it.name.compareTo(name, ignoreCase = true) == 0 }
        }
    }
}
