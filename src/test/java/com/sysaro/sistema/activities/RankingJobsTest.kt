/*
 * Drives the ranking screens of a registered device through Robolectric and checks what they show
 * from the stub backend. Each test builds one activity and waits with waitUntil until the
 * asynchronous load has filled the views. It then reads the rows through column, which draws a
 * frame before collecting one text per shown row. The ranking screen holds one tab per round and
 * opens the extract and rules screens from its buttons. The extract is also opened without
 * register(), and there the backend's refusal arrives as a dialog.
 */
package com.sysaro.sistema.activities

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.sysaro.sistema.R
import com.sysaro.sistema.push.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The ranking, its extract, its rules and awards. */
class RankingJobsTest : AppTest() {

    /** A phone's screen: on Robolectric's default 320x470dp the round's header leaves its list no height. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun rankingShowsOneTabPerRoundWithTheUserAmongTheBestAndOpensExtractAndRules() {
        register()
        val activity = Robolectric.buildActivity(RankingActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.ranking_tabs)
        // The tabs are added only after the rounds load, so their count is polled rather than read
        // right after setup.
        waitUntil("the rounds") { tabs.tabCount == 2 }
        assertEquals(listOf("Brasil", "PR"), (0 until 2).map { tabs.getTabAt(it)!!.text.toString() })

        // The first tab's fragment shows the first round, and its view exists once setup has run.
        val round = activity.fragments[0].requireView()
        assertEquals("Rodada Nacional", round.findViewById<TextView>(R.id.ranking_frag_title).text.toString())
        val list = round.findViewById<RecyclerView>(R.id.ranking_frag_list)
        waitUntil("the best placed") { list.column(R.id.row_ranking_user_name).isNotEmpty() }
        assertEquals(listOf("Ana Costa", "Carlos Pereira", "João da Silva"), list.column(R.id.row_ranking_user_name))
        // Positions are zero-padded to two digits, so the third place reads as #03.
        assertEquals(listOf("#01", "#02", "#03"), list.column(R.id.row_ranking_user_position))
        assertEquals("300 pontos", list.column(R.id.row_ranking_user_points)[2])

        activity.findViewById<View>(R.id.act_ranking_extract_button).performClick()
        // nextStartedActivity removes the intent it returns, so the check after the second click
        // sees only the rules screen's intent.
        assertEquals(RankingExtractActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.act_ranking_rules_button).performClick()
        assertEquals(RankingRulesActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun rankingLeftWhileLoadingShowsItsRoundsOnReturn() {
        register()
        val controller = Robolectric.buildActivity(RankingActivity::class.java).setup()
        // Leaving and returning while the rounds load must not lose them: the tabs still reach two
        // after the full pause-to-resume cycle.
        controller.pause().stop().restart().start().resume()
        val tabs = controller.get().findViewById<TabLayout>(R.id.ranking_tabs)
        waitUntil("the rounds") { tabs.tabCount == 2 }
    }

    @Test
    fun extractListsTheScoredItemsNewestFirst() {
        register()
        val activity = Robolectric.buildActivity(RankingExtractActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.act_ranking_extract_list)
        waitUntil("the extract") { list.column(R.id.row_ranking_extract_points).size == 3 }
        // The order is checked, not just the set: the newest scored item comes first.
        assertEquals(listOf("80 pontos", "100 pontos", "120 pontos"), list.column(R.id.row_ranking_extract_points))
        assertEquals("Diesel S10 na rede (2 abastecimentos)", list.column(R.id.row_ranking_extract_category)[0])
    }

    @Test
    fun extractOfAnUnknownDeviceShowsTheServersMessage() {
        // Without register() the backend does not know this device, and its refusal message
        // becomes the latest dialog.
        Robolectric.buildActivity(RankingExtractActivity::class.java).setup()
        waitUntil("the message") { org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("Usuário não identificado.", latestDialog().message.toString())
    }

    @Test
    fun rulesListHowToScoreAndTheAwards() {
        register()
        val activity = Robolectric.buildActivity(RankingRulesActivity::class.java).setup().get()
        val rules = activity.findViewById<RecyclerView>(R.id.act_ranking_rules_list)
        val awards = activity.findViewById<RecyclerView>(R.id.act_ranking_awards_list)
        // The two lists load separately, so the wait holds until both have rows.
        waitUntil("rules and awards") {
            rules.column(R.id.row_ranking_point_points).isNotEmpty() && awards.column(R.id.row_ranking_award_keyword).isNotEmpty()
        }
        assertEquals(listOf("40 pontos", "100 pontos"), rules.column(R.id.row_ranking_point_points))
        assertEquals("Abastecimento de diesel S10 na rede credenciada", rules.column(R.id.row_ranking_point_description)[0])
        assertEquals(listOf("OURO", "PRATA"), awards.column(R.id.row_ranking_award_keyword))
    }
}
