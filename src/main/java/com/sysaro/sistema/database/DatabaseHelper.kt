/*
 * Holds the app's local SQLite schema and data access, built on ORMLite. A single helper is
 * obtained through the companion's getInstance and cached for the process. Each accessor method
 * lazily wraps the ORMLite DAO for one entity in a project-specific DAO class and caches that
 * wrapper until close() discards it. Schema work is driven by the tables array: onCreate creates
 * those tables and clearDatabase empties them. Version changes are handed to Migration, with the
 * target version taken from Migration.DATABASE_VERSION.
 */
package com.sysaro.sistema.database

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.sysaro.sistema.database.dao.DaoCampanha
import com.sysaro.sistema.database.dao.DaoCampanhaOpcao
import com.sysaro.sistema.database.dao.DaoContrato
import com.sysaro.sistema.database.dao.DaoDigitalizacao
import com.sysaro.sistema.database.dao.DaoESeguroData
import com.sysaro.sistema.database.dao.DaoExtrato
import com.sysaro.sistema.database.dao.DaoLocalization
import com.sysaro.sistema.database.dao.DaoLogData
import com.sysaro.sistema.database.dao.DaoNotificacao
import com.sysaro.sistema.database.dao.DaoPagamento
import com.sysaro.sistema.database.dao.DaoTransacao
import com.sysaro.sistema.database.dao.DaoUsuario
import com.sysaro.sistema.database.migration.Migration
import com.sysaro.sistema.database.model.Campanha
import com.sysaro.sistema.database.model.CampanhaOpcao
import com.sysaro.sistema.database.model.Contrato
import com.sysaro.sistema.database.model.Digitalizacao
import com.sysaro.sistema.database.model.ESeguroData
import com.sysaro.sistema.database.model.Extrato
import com.sysaro.sistema.database.model.Localization
import com.sysaro.sistema.database.model.LogData
import com.sysaro.sistema.database.model.Notificacao
import com.sysaro.sistema.database.model.Pagamento
import com.sysaro.sistema.database.model.Transacao
import com.sysaro.sistema.database.model.Usuario
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

import timber.log.Timber

import java.sql.SQLException

/**
 * The null argument is the cursor factory. The schema version passed to the platform helper comes
 * from Migration, so raising it there triggers onUpgrade on the next open.
 */
class DatabaseHelper(context: Context) : OrmLiteSqliteOpenHelper(context, DATABASE_NAME, null, Migration.DATABASE_VERSION) {
    /**
     * Cached DAO wrappers: each stays null until its accessor is first called, and close() resets
     * all of them to null.
     */
    private var _campanha: DaoCampanha? = null
    private var _campanhaOpcao: DaoCampanhaOpcao? = null
    private var _contrato: DaoContrato? = null
    private var _digitalizacoes: DaoDigitalizacao? = null
    private var _eseguroData: DaoESeguroData? = null
    private var _extrato: DaoExtrato? = null
    private var _localization: DaoLocalization? = null
    private var _logData: DaoLogData? = null
    private var _notificacoes: DaoNotificacao? = null
    private var _pagamento: DaoPagamento? = null
    private var _transacoes: DaoTransacao? = null
    private var _usuarios: DaoUsuario? = null

    /**
     * Builds the wrapper from getDao on first use and returns that same instance on later calls
     * until close() clears it; the other accessors below follow the same pattern.
     */
    fun campanha(): DaoCampanha {
        if (_campanha == null) {
            _campanha = DaoCampanha(getDao(Campanha::class.java))
        }
        return _campanha!!
    }

    fun campanhaOpcao(): DaoCampanhaOpcao {
        if (_campanhaOpcao == null) {
            _campanhaOpcao = DaoCampanhaOpcao(getDao(CampanhaOpcao::class.java))
        }
        return _campanhaOpcao!!
    }

    /**
     * Deletes rows but keeps the tables, working through the tables array in order. If one table
     * fails, the loop stops: earlier tables are already empty and later ones are untouched. The
     * checked SQLException is rethrown as an unchecked RuntimeException.
     */
    fun clearDatabase() {
        try {
            Timber.tag(DatabaseHelper::class.java.name).d("clearDatabase")
            for (c in tables) {
                TableUtils.clearTable(connectionSource, c)
            }
        } catch (e: SQLException) {
            Timber.tag(DatabaseHelper::class.java.name).e(e)
            throw RuntimeException(e)
        }
    }

    /**
     * The parent is closed first, then every cached wrapper is dropped. The next accessor call
     * therefore builds a fresh wrapper from getDao rather than reusing one tied to the closed
     * connection.
     */
    override fun close() {
        super.close()
        _notificacoes = null
        _usuarios = null
        _contrato = null
        _pagamento = null
        _transacoes = null
        _extrato = null
        _digitalizacoes = null
        _eseguroData = null
        _localization = null
        _logData = null
        _campanha = null
        _campanhaOpcao = null
    }

    fun contratos(): DaoContrato {
        if (_contrato == null) {
            _contrato = DaoContrato(getDao(Contrato::class.java))
        }
        return _contrato!!
    }

    fun digitalizacoes(): DaoDigitalizacao {
        if (_digitalizacoes == null) {
            _digitalizacoes = DaoDigitalizacao(getDao(Digitalizacao::class.java))
        }
        return _digitalizacoes!!
    }

    fun eseguroData(): DaoESeguroData {
        if (_eseguroData == null) {
            _eseguroData = DaoESeguroData(getDao(ESeguroData::class.java))
        }
        return _eseguroData!!
    }

    fun extrato(): DaoExtrato {
        if (_extrato == null) {
            _extrato = DaoExtrato(getDao(Extrato::class.java))
        }
        return _extrato!!
    }

    fun localization(): DaoLocalization {
        if (_localization == null) {
            _localization = DaoLocalization(getDao(Localization::class.java))
        }
        return _localization!!
    }

    fun logData(): DaoLogData {
        if (_logData == null) {
            _logData = DaoLogData(getDao(LogData::class.java))
        }
        return _logData!!
    }

    fun notificacoes(): DaoNotificacao {
        if (_notificacoes == null) {
            _notificacoes = DaoNotificacao(getDao(Notificacao::class.java))
        }
        return _notificacoes!!
    }

    /**
     * Called when the database has no schema yet. createTableIfNotExists skips any table that
     * already exists instead of failing.
     */
    override fun onCreate(db: SQLiteDatabase, connectionSource: ConnectionSource) {
        try {
            Timber.tag(DatabaseHelper::class.java.name).d("onCreate")
            for (c in tables) {
                TableUtils.createTableIfNotExists(connectionSource, c)
            }
        } catch (e: SQLException) {
            Timber.tag(DatabaseHelper::class.java.name).e(e)
            throw RuntimeException(e)
        }
    }

    /**
     * The platform callback supplies no ConnectionSource, so the helper's own connectionSource
     * property is passed to Migration.down.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        try {
            Timber.tag(DatabaseHelper::class.java.name).d("onDowngrade")
            Migration.down(db, connectionSource, oldVersion, newVersion)
        } catch (e: android.database.SQLException) {
            Timber.tag(DatabaseHelper::class.java.name).e(e)
            throw RuntimeException(e)
        } catch (e: SQLException) {
            Timber.tag(DatabaseHelper::class.java.name).e(e)
            throw RuntimeException(e)
        } catch (e: Exception) {
            Timber.tag(DatabaseHelper::class.java.name).e(e)
            throw e
        }
    }

    /**
     * Example: if the stored version is 3 and Migration.DATABASE_VERSION is 5, the call becomes
     * Migration.up(db, connectionSource, 3, 5). Error handling matches onDowngrade.
     */
    override fun onUpgrade(db: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        try {
            Timber.tag(DatabaseHelper::class.java.name).d("onUpgrade from " + oldVersion + " to " + newVersion)
            Migration.up(db, connectionSource, oldVersion, newVersion)
        } catch (e: android.database.SQLException) {
            Timber.tag(DatabaseHelper::class.java.name).e(e)
            throw RuntimeException(e)
        } catch (e: SQLException) {
            Timber.tag(DatabaseHelper::class.java.name).e(e)
            throw RuntimeException(e)
        } catch (e: Exception) {
            Timber.tag(DatabaseHelper::class.java.name).e(e)
            throw e
        }
    }

    fun pagamentos(): DaoPagamento {
        if (_pagamento == null) {
            _pagamento = DaoPagamento(getDao(Pagamento::class.java))
        }
        return _pagamento!!
    }

    /**
     * Raw query on readableDatabase that bypasses the DAO wrappers. The caller owns the returned
     * Cursor and must close it. Only groupBy and having may be null.
     */
    fun query(table: String, columns: Array<String>, selection: String, selectionArgs: Array<String>, groupBy: String?, having: String?, orderBy: String): Cursor {
        return readableDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy)
    }

    fun transacoes(): DaoTransacao {
        if (_transacoes == null) {
            _transacoes = DaoTransacao(getDao(Transacao::class.java))
        }
        return _transacoes!!
    }

    fun usuarios(): DaoUsuario {
        if (_usuarios == null) {
            _usuarios = DaoUsuario(getDao(Usuario::class.java))
        }
        return _usuarios!!
    }

    /**
     * Entity classes handled by onCreate and clearDatabase, processed in this order. The array is
     * initialised during construction, before either method runs.
     */
    private val tables = arrayOf(Notificacao::class.java, Usuario::class.java, Campanha::class.java,
            Contrato::class.java, Pagamento::class.java, Transacao::class.java, Extrato::class.java,
            Digitalizacao::class.java, Localization::class.java, LogData::class.java, Campanha::class.java, CampanhaOpcao::class.java,
            ESeguroData::class.java)

    companion object {
        // File name passed to the parent constructor.
        private var DATABASE_NAME = "e-FRETE.db"
        // Process-wide helper, filled on the first getInstance call.
        private var instance: DatabaseHelper? = null

        // Goes through getInstance, so it opens the helper first if no instance is cached yet.
        fun clearDatabase(context: Context) {
            getInstance(context).clearDatabase()
        }

        // The first call obtains the helper from OpenHelperManager, which also counts its users.
        // Every later call returns the cached instance and ignores the context passed in.
        fun getInstance(context: Context): DatabaseHelper {
            if (instance == null) {
                instance = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
            }
            return instance!!
        }
    }
}
