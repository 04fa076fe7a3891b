/*
 * Checks the DatabaseHelper schema against a table of what each version from 3 to 17 adds. A fresh
 * database is at Migration.DATABASE_VERSION with every item present, and it stores and syncs a
 * Localization row. Each Migration step is then run down, up and down again, from 17 to 3. Finally
 * the file left at version 2 is reopened, so the helper upgrades it back to 17. assertVersion
 * requires every item up to a version to exist and the next version's items to be absent.
 */
package com.sysaro.sistema.database

import android.database.sqlite.SQLiteDatabase
import com.sysaro.sistema.database.database.LocalizationDatabase
import com.sysaro.sistema.database.migration.Migration
import com.sysaro.sistema.database.migration.TableUtil
import com.sysaro.sistema.database.model.Localization
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DatabaseMigrationTest {
    private val context = RuntimeEnvironment.getApplication()

    /** What each schema version adds: a table, or columns of a table. */
    private val added = mapOf(
        3 to listOf("Contrato", "Pagamento", "Transacao", "Extrato"),
        4 to listOf("Digitalizacao"),
        5 to listOf("Contrato.dataAtualizacao"),
        6 to listOf("Localization"),
        7 to listOf("Contrato.dataFimViagem"),
        8 to listOf("Contrato.latitudeOrigem", "Contrato.longitudeOrigem", "Contrato.latitudeDestino", "Contrato.longitudeDestino"),
        9 to listOf("LogData"),
        10 to listOf("Contrato.devePedirPermissaoParaLocalizacao", "Contrato.pediuPermissaoParaLocalizacao", "Contrato.temPermissaoParaLocalizacao"),
        11 to listOf("CampanhaOpcao"),
        12 to listOf("Contrato.read"),
        13 to listOf("Transacao.read"),
        14 to listOf("Notificacao.entityId", "Notificacao.type"),
        15 to listOf("Contrato.contratadoId"),
        16 to listOf("Contrato.hasPendingESeguro", "Contrato.hasESeguro"),
        17 to listOf("ESeguroData")
    )

    @After
    fun tearDown() = closeDatabaseHelper()

    /**
     * An item is either a table name or Table.column; a table that TableUtil lists with no columns
     * counts as absent.
     */
    private fun exists(db: SQLiteDatabase, item: String): Boolean {
        val table = item.substringBefore('.')
        val columns = TableUtil(db, table).columns()
        // For example, Contrato.read needs the read column in Contrato, while LogData needs only
        // that LogData has some column.
        return if ('.' in item) item.substringAfter('.') in columns else columns.isNotEmpty()
    }

    /** Everything up to the version is there, and what the next version adds is not. */
    private fun assertVersion(db: SQLiteDatabase, version: Int) {
        for ((v, items) in added) for (item in items) {
            if (v <= version) assertTrue("$item at version $version", exists(db, item))
            // Only the items of version + 1 are checked for absence: at version 16 that is
            // ESeguroData, and later versions are not looked at.
            if (v == version + 1) assertFalse("$item at version $version", exists(db, item))
        }
    }

    @Test
    fun freshDatabaseHasTheWholeSchemaAndStoresRows() {
        val db = DatabaseHelper.getInstance(context).writableDatabase
        // A new file is created directly at the current version, with no upgrade steps.
        assertEquals(Migration.DATABASE_VERSION, db.version)
        assertVersion(db, 17)

        // A position starts unsynced, so it is the one to send.
        val localizations = LocalizationDatabase(context)
        localizations.create(Localization(1_600_000_000_000, -25.4, -49.2))
        val pending = localizations.unsync()
        assertEquals(1, pending.size)
        assertEquals(-25.4, pending[0].latitude, 0.0)
        pending[0].setSynced(true)
        // createOrUpdate writes over the same row, so unsync ends up empty and not with a second
        // copy of the position.
        localizations.createOrUpdate(pending[0])
        assertTrue(localizations.unsync().isEmpty())
    }

    @Test
    fun eachMigrationStepDownAndUp() {
        val helper = DatabaseHelper.getInstance(context)
        val db = helper.writableDatabase
        // Each pass ends one version lower than it began, for example 17 down to 16, up to 17,
        // down to 16, so the loop leaves the schema at version 2.
        for (position in 17 downTo 3) {
            Migration.down(db, helper.connectionSource, position, position - 1)
            assertVersion(db, position - 1)
            Migration.up(db, helper.connectionSource, position - 1, position)
            assertVersion(db, position)
            Migration.down(db, helper.connectionSource, position, position - 1)
        }
        // The file left at version 2 is brought back to 17 by the helper's own upgrade on open.
        db.version = 2
        // Dropping the cached helper makes getInstance open the file again and run that upgrade.
        closeDatabaseHelper()
        val reopened = DatabaseHelper.getInstance(context).writableDatabase
        assertEquals(17, reopened.version)
        assertVersion(reopened, 17)
    }
}
