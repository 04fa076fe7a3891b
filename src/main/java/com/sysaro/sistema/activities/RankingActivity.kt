/*
 * Shows the ranking screen by starting two RankingApi requests in onCreate, one for placements and
 * one for points. Each request delivers state objects with loading, content and error. Placement
 * results go into the shared RankingViewModel and become one tab and one pager page per placement,
 * national entries first, then per-state ones. The pages are stored in the activity's fragments
 * list, which the inner pager adapter reads. Points reach the same view model only when their
 * status is 0. Both subscriptions share one CompositeDisposable, which onDestroy disposes.
 */
package com.sysaro.sistema.activities

import android.os.Bundle

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders

import com.sysaro.sistema.R
import com.sysaro.sistema.activities.ui.ranking.RankingFragment
import com.sysaro.sistema.activities.ui.ranking.RankingViewModel
import com.sysaro.sistema.api.RankingApi
import com.sysaro.sistema.api.exceptions.ServerErrorException
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.core.util.CentralAvisosUtil
import com.sysaro.sistema.util.ActivityStarterUtil
import com.google.android.material.tabs.TabLayout
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.ranking_activity.*
import timber.log.Timber

class RankingActivity : BaseActionBarActivity() {
    /**
     * Backing list for the pager adapter. Page i matches tab i only because each add here is
     * paired with exactly one addTab below, in the same order.
     */
    var fragments: MutableList<RankingFragment> = arrayListOf()
    private lateinit var sectionsPagerAdapter: RankingPagerAdapter
    private lateinit var viewModel: RankingViewModel
    private val disposable = CompositeDisposable()

    /**
     * Lazy, so myApplication and its server are first read when a request is made in onCreate, not
     * when the activity is constructed.
     */
    private val api: RankingApi by lazy { RankingApi(this, myApplication.server.apiService()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ranking_activity)

        act_ranking_extract_button.setOnClickListener {
            ActivityStarterUtil.rankingExtract(this)
        }

        act_ranking_rules_button.setOnClickListener {
            ActivityStarterUtil.rankingRules(this)
        }

        setSupportActionBar(ranking_toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        sectionsPagerAdapter = RankingPagerAdapter(supportFragmentManager)

        ranking_container.adapter = sectionsPagerAdapter
        // These two listeners keep the pager and tabs in sync both ways: swiping selects the
        // matching tab, and tapping a tab moves the pager.
        ranking_container.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(ranking_tabs))
        ranking_tabs.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(ranking_container))

        viewModel = ViewModelProviders.of(this).get(RankingViewModel::class.java)

        api.ranking().fromIoToMainThread().subscribe(
                {
                    ranking_loading.visible(it.loading)
                    if (it.hasContent()) {
                        // The whole response is published to the view model before the status
                        // check, so it is stored even when the server reports an error status.
                        viewModel.data.value = it.content

                        // Any status other than 0 is shown as a server error, yet the placements
                        // below are still built from the same response.
                        if (it.content?.status != 0) {
                            val data = it.content!!
                            ServerErrorException(data).showErrorMessage(this)
                        }

                        // Example: two national entries and one state entry give three pages. Two
                        // tabs are labelled with ranking_brasil, and one with ranking_uf formatted
                        // with that entry's rodada.uf.
                        it.content?.colocacaoBrasil?.forEach {
                            fragments.add(RankingFragment.newInstance(it))
                            // Notifying after each add keeps getCount in step with the list before
                            // the matching tab is added.
                            sectionsPagerAdapter.notifyDataSetChanged()
                            ranking_tabs.addTab(ranking_tabs.newTab().setText(getString(R.string.ranking_brasil)))
                        }

                        it.content?.colocacaoEstado?.forEach {
                            fragments.add(RankingFragment.newInstance(it))
                            sectionsPagerAdapter.notifyDataSetChanged()
                            ranking_tabs.addTab(ranking_tabs.newTab().setText(getString(R.string.ranking_uf, it.rodada.uf)))
                        }
                    }
                    // Errors carried inside the state are shown to the user here. Failures that
                    // reach the onError callback below are only logged.
                    it.error?.let { error ->
                        Timber.tag("RankingActivity").e(error)
                        CentralAvisosUtil.show(this,
                                "Erro ao buscar Ranking",
                                "Ocorreu um erro inesperado ao buscar os dados do ranking. " +
                                        "Tente novamente mais tarde")
                    }
                },
                {
                    Timber.tag(javaClass.name).e(it)
                }
        ).addToComposite(disposable)

        api.points().fromIoToMainThread().subscribe(
                {
                    if (it.hasContent()) {
                        // Points reach the view model only when status is 0. Any other status
                        // shows the server error and leaves the previous points value untouched.
                        if (it.content?.status == 0) {
                            viewModel.points.value = it.content
                        } else {
                            val data = it.content!!
                            ServerErrorException(data).showErrorMessage(this)
                        }
                    }

                    it.error?.let { error ->
                        Timber.tag("RankingActivity").e(error)
                        CentralAvisosUtil.show(this,
                                "Erro ao buscar Pontos",
                                "Ocorreu um erro inesperado ao buscar os pontos. " +
                                        "Tente novamente mais tarde")
                    }
                },
                {
                    // For points, stream failures are both logged and shown, matching the handling
                    // of in-state errors above.
                    Timber.tag("RankingActivity").e(it)
                    CentralAvisosUtil.show(this,
                            "Erro ao buscar Pontos",
                            "Ocorreu um erro inesperado ao buscar os pontos. " +
                                    "Tente novamente mais tarde")
                }
        ).addToComposite(disposable)
    }

    /**
     * Disposing cancels both requests. They are subscribed only in onCreate, so they are kept
     * while the screen is only stopped and cancelled when it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable.dispose()
    }

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed state;
     * the other pages stop at started.
     */
    inner class RankingPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): RankingFragment {
            // position runs from 0 to fragments.size - 1, the range reported by getCount.
            return fragments.get(position)
        }
    }
}
