/*
 * Seeds the log database directly, opens LogDataActivity and polls its RecyclerView, which fills
 * asynchronously. One test checks newest-first order and the tag filter; the other checks that a
 * limit too large for a number still lists the stored line.
 */
package com.sysaro.sistema.activities

import android.util.Log
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.sysaro.sistema.R
import com.sysaro.sistema.database.database.LogDataDatabase
import com.sysaro.sistema.push.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** The log viewer: the stored log lines, newest first, filtered as the filters are typed. */
class LogViewerJobsTest : AppTest() {

    @Test
    fun storedLinesAreListedAndFilteredByTag() {
        val logs = LogDataDatabase(context)
        logs.create(Log.ERROR, "ContractApi", "Erro ao buscar contratos")
        // Keeps the two timestamps apart, so the ordering is decided: the later INFO line must
        // come first.
        Thread.sleep(5)
        logs.create(Log.INFO, "LocationService", "Posição enviada")
        val activity = Robolectric.buildActivity(LogDataActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler)
        waitUntil("the lines") { list.column(R.id.item_log_data_tag).size == 2 }
        assertEquals(listOf("LocationService", "ContractApi"), list.column(R.id.item_log_data_tag))

        activity.findViewById<EditText>(R.id.act_log_data_filter_tag).setText("Contract")
        // The filter is applied after typing, and "Contract" matches as part of the tag
        // "ContractApi".
        waitUntil("the filtered line") { list.column(R.id.item_log_data_tag) == listOf("ContractApi") }
        assertEquals("Erro ao buscar contratos", list.column(R.id.item_log_data_message)[0])
        // The severity column is expected to show Log.ERROR as "error".
        assertEquals("error", list.column(R.id.item_log_data_severity)[0])
    }

    @Test
    fun aLimitTooLongForANumberKeepsTheLines() {
        LogDataDatabase(context).create(Log.INFO, "LocationService", "Posição enviada")
        val activity = Robolectric.buildActivity(LogDataActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler)
        // Twenty digits overflow even a Long, so this limit cannot be parsed; the stored line is
        // expected to stay listed.
        activity.findViewById<EditText>(R.id.act_log_data_filter_limit).setText("99999999999999999999")
        waitUntil("the line") { list.column(R.id.item_log_data_tag) == listOf("LocationService") }
    }
}
