/*
 * Displays one ranking round: the best-placed competitors with the current user merged in, plus
 * the round's name, description, dates and status. The model arrives as a Parcelable argument
 * built by newInstance. onActivityCreated reads it, hands the merged list from buildRanking to a
 * RankingAdapter on the RecyclerView, and fills the header views. onSaveInstanceState writes the
 * same model back under the same key.
 */
package com.sysaro.sistema.activities.ui.ranking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sysaro.sistema.R
import com.sysaro.sistema.adapter.RankingAdapter
import com.sysaro.sistema.api.model.ranking.CompetitorData
import com.sysaro.sistema.api.model.ranking.UserRankingBackendModel
import com.sysaro.sistema.ui.common.TextViewWithLabel

class RankingFragment : Fragment() {

    private lateinit var ranking: UserRankingBackendModel

    /**
     * Merges by matching names. With best placed A, B, C and user B, B's entry at index 1 is
     * replaced; for user D the list becomes A, B, C, D. Only the first name match is replaced, and
     * the user's model is inserted directly, being itself a CompetitorData.
     */
    fun buildRanking(ranking: UserRankingBackendModel): List<CompetitorData> {

        val list = ranking.melhoresColocados.ranking.toMutableList() as MutableList<CompetitorData>

        val userIndex = list.indexOfFirst { competitorData -> competitorData.nome == ranking.nome }

        // the user replaces their own entry among the best placed, or is appended at the end
        if (userIndex == -1) {
            list.add(ranking)
        } else {
            list[userIndex] = ranking
        }

        return list
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The !! makes the fragment throw if it was created without the ranking argument, so
        // newInstance is the expected way to build it.
        ranking = arguments?.getParcelable("ranking")!!


        val adapter = RankingAdapter(ranking)

        requireView().findViewById<RecyclerView>(R.id.ranking_frag_list).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.ranking_frag_list).layoutManager = LinearLayoutManager(activity)

        adapter.submitList(buildRanking(ranking))

        val rodada = ranking.rodada

        requireView().findViewById<TextView>(R.id.ranking_frag_title).text = rodada.nome
        requireView().findViewById<TextView>(R.id.ranking_frag_description).text = rodada.descricao

        requireView().findViewById<TextViewWithLabel>(R.id.ranking_frag_init_date).setText(rodada.dataInicial)
        requireView().findViewById<TextViewWithLabel>(R.id.ranking_frag_end_date).setText(rodada.dataFinal)
        requireView().findViewById<TextViewWithLabel>(R.id.ranking_frag_status).setText(rodada.status)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ranking_fragment, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("ranking", ranking)
        super.onSaveInstanceState(outState)
    }

    companion object {
        fun newInstance(ranking: UserRankingBackendModel): RankingFragment {
            val fragment = RankingFragment()
            val bundle = Bundle()
            bundle.putParcelable("ranking", ranking)

            fragment.arguments = bundle

            return fragment
        }

    }
}
