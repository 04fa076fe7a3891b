/*
 * LogData is one persisted log entry. date is a Long stored next to a separate dateFormatted text
 * column, and severity defaults to "info".
 */
package com.sysaro.sistema.database.model

import com.j256.ormlite.field.DatabaseField

class LogData : Entidade() {

    @DatabaseField(columnName = "date") var date: Long = 0
    @DatabaseField(columnName = "severity") var severity: String = "info"
    @DatabaseField(columnName = "dateFormatted") var dateFormatted: String = ""
    @DatabaseField(columnName = "tag") var tag: String = ""
    @DatabaseField(columnName = "message") var message: String = ""
}
