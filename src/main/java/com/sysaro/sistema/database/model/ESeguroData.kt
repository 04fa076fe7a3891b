/*
 * ESeguroData stores a message with a start date and an end date, tied to a CIOT value, and
 * ORMLite persists it. Its setters are internal, so code outside the module can set these values
 * only through the constructor.
 */
package com.sysaro.sistema.database.model

import com.j256.ormlite.field.DatabaseField

import java.util.Date

class ESeguroData() : Entidade() {

    constructor(message: String, initDate: Date, endDate: Date, ciot: String) : this() {
        this.message = message
        this.initDate = initDate
        this.endDate = endDate
        this.ciot = ciot
    }

    @DatabaseField(columnName = "message") var message: String? = null
        internal set
    @DatabaseField(columnName = "initDate") var initDate: Date? = null
        internal set
    @DatabaseField(columnName = "endDate") var endDate: Date? = null
        internal set
    @DatabaseField(columnName = "ciot") var ciot: String? = null
        internal set
}
