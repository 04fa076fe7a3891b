/*
 * Checks NotificationDatabase and the helper's notificacoes DAO. Creating the same message twice
 * with one entityId stores a single row, which queryForEntityId finds. Lookups by an unused id, by
 * an unknown entityId, or for a message never created all return null and do not throw.
 */
package com.sysaro.sistema.database

import com.sysaro.sistema.database.database.NotificationDatabase
import com.sysaro.sistema.database.model.Notificacao
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MessageStoreTest {
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = closeDatabaseHelper()

    @Test
    fun aDownloadedMessageIsStoredOnceAndFoundByItsUuid() {
        val messages = NotificationDatabase(context)
        val uuid = "0f8fad5b-d9cb-469f-a165-70867728950e"
        messages.create(Notificacao("Saldo liberado", Date(1_600_000_000_000), "SaldoLivre", uuid))
        // The second create with the same uuid adds no row, so greaterThan(Date(0)) below counts
        // one.
        messages.create(Notificacao("Saldo liberado", Date(1_600_000_000_000), "SaldoLivre", uuid))

        assertNotNull(messages.queryForEntityId(uuid))
        assertEquals(1, messages.greaterThan(Date(0)).size)
    }

    @Test
    fun lookupsOfAMessageThatIsNotStoredGiveNull() {
        // The database is new for this test, so id 1 has no row.
        assertNull(NotificationDatabase(context).queryForId(1))
        val dao = DatabaseHelper.getInstance(context).notificacoes()
        assertNull(dao.queryForFirst(dao.queryBuilder().where().eq("entityId", "none").prepare()))
        assertNull(dao.queryForSameId(Notificacao("Saldo liberado", Date(1_600_000_000_000), "SaldoLivre", "none")))
    }
}
