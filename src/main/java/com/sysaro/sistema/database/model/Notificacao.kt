/*
 * Notificacao is a persisted message exchanged between client and server, with a direction code, a
 * type, an entity id and a seen flag. Constructors either create new messages that are stamped
 * with the current time and start unseen, or restore old ones that keep their timestamp, start
 * seen and get their direction from the type. toMap builds display fields and uses the previous
 * message to decide whether to show a date label.
 */
package com.sysaro.sistema.database.model

import android.annotation.SuppressLint

import com.j256.ormlite.field.DatabaseField

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Notificacao() : Entidade() {

    companion object {
        const val SENTIDO_DESCONHECIDO: Int = 0
        const val SENTIDO_ORIGEM_SERVIDOR: Int = 1
        const val SENTIDO_ORIGEM_CLIENTE: Int = 2

        /**
         * The default locale is captured once, when the companion object loads, so later locale
         * changes do not affect these formatters.
         */
        @SuppressLint("ConstantLocale")
        private val DateTimeFormatter = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
        @SuppressLint("ConstantLocale")
        private val DateFormatter = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        @SuppressLint("ConstantLocale")
        private val HoraFormatter = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    }

    /**
     * Creates a new unseen message with unknown direction. type and entityId keep "unset", so
     * isAutoMessage returns false for it.
     */
    internal constructor(mensagem: String)
            : this() {
        dataHora = java.util.Date()
        this.mensagem = mensagem
        sentido = SENTIDO_DESCONHECIDO
        visto = false
    }

    internal constructor(mensagem: String, sentido: Int, type: String, entityId: String)
            : this() {
        this.dataHora = java.util.Date()
        this.mensagem = mensagem
        this.sentido = sentido
        // remover "-" para poder buscar utilizando o UUID como string sem os traços
        this.entityId = entityId.replace("-", "")
        this.type = type
        this.visto = false
    }

    /**
     * Restores an existing record: keeps the given timestamp, works out the direction from type,
     * stores entityId without dashes like the constructor above, and starts as seen.
     */
    internal constructor(mensagem: String, dataHora: Date, type: String, entityId: String)
            : this() {
        this.dataHora = dataHora
        this.mensagem = mensagem
        // The types listed here count as server-originated and LivreEnviada counts as
        // client-originated. Any type not listed falls back to unknown.
        this.sentido = when (type) {
            "PromocaoCaminhaoMarcado",
            "SaldoLivre",
            "LivreRecebida",
            "TokenPorAlteracaoCelularTransportadora",
            "RegistroApp",
            "RecargaOpcoes",
            "Token",
            "TokenSemSaldo",
            "MensagemAdicionalCIOTGratuito",
            "UsuarioSemSaldo",
            "SenhaVVP",
            "MensagemCIOTGratuito",
            "RecargaResultado" -> SENTIDO_ORIGEM_SERVIDOR
            "LivreEnviada" -> SENTIDO_ORIGEM_CLIENTE
            else -> SENTIDO_DESCONHECIDO
        }
        this.entityId = entityId.replace("-", "")
        this.type = type
        this.visto = true
    }

    @DatabaseField(columnName = "dataHora") var dataHora = java.util.Date()
        internal set
    @DatabaseField(columnName = "mensagem") var mensagem = ""
        internal set

    @DatabaseField(columnName = "entityId") var entityId = "unset"
        internal set
    @DatabaseField(columnName = "type") var type = "unset"
        internal set
    @DatabaseField(columnName = "sentido") var sentido: Int = SENTIDO_DESCONHECIDO
        internal set
    @DatabaseField(columnName = "visto") var visto = false
        internal set

    /**
     * True for any typed message other than the two Livre types: Token gives true, while
     * LivreRecebida gives false.
     */
    fun isAutoMessage() = type != "LivreRecebida" && type != "LivreEnviada" && type != "unset"

    fun setVisto() {
        visto = true
    }

    /**
     * Copies the six fields declared here. Fields of the base class keep their current values in
     * this object.
     */
    fun copyFrom(notificacao: Notificacao) {
        this.dataHora = notificacao.dataHora
        this.mensagem = notificacao.mensagem

        this.sentido = notificacao.sentido
        this.visto = notificacao.visto

        this.entityId = notificacao.entityId
        this.type = notificacao.type
    }

    fun getSentidoSign(): String {
        return when (sentido) {
            SENTIDO_ORIGEM_SERVIDOR -> "->"
            SENTIDO_ORIGEM_CLIENTE -> "<-"
            else -> "x"
        }
    }

    fun getSentidoText(): String {
        return when (sentido) {
            SENTIDO_ORIGEM_SERVIDOR -> "Servidor -> Cliente"
            SENTIDO_ORIGEM_CLIENTE -> "Cliente -> Servidor"
            else -> "Desconhecido"
        }
    }

    fun toMap(anterior: Notificacao?): Map<String, Any> {
        val tableMap = super.toMap()

        val dataStr = DateFormatter.format(dataHora)
        // When anterior is null, dataStrAnterior is empty, so Data always receives this message's
        // date.
        val dataStrAnterior = anterior?.let { DateFormatter.format(it.dataHora) } ?: ""

        tableMap["Sentido"] = sentido
        tableMap["DataHora"] = dataHora
        tableMap["Mensagem"] = mensagem

        // Data exibida abaixo é diferente da anterior
        tableMap["Data"] = if (dataStr != dataStrAnterior) dataStr else ""
        // Builds a line such as " [14:03:27] -> text" for a server message. It shows only the
        // time, since the date goes in Data.
        tableMap["MensagemSentido"] = " [" + HoraFormatter.format(dataHora) + "] " + getSentidoSign() + " " + mensagem

        return tableMap
    }

    /**
     * Appends the formatted date-time and the message to the base class toString output.
     */
    override fun toString(): String {
        val builder = StringBuilder(super.toString())
        return builder
                .append(", ")
                .append("data=").append(DateTimeFormatter.format(dataHora))
                .append(", ")
                .append("mensagem=").append(mensagem)
                .toString()
    }
}
