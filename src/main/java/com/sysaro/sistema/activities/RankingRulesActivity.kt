/*
 * Shows two server-provided lists, ranking point rules and available awards, each in its own
 * RecyclerView. onCreate attaches an empty adapter to each list, then starts two independent
 * requests whose emissions are delivered on the main thread. Each emission updates the shared
 * progress bar and reports any error through a log entry and a notice. When content arrives with
 * status 0, the returned list is submitted to the matching adapter; any other status lets the
 * model display its own message. Both subscriptions live in one composite that is released in
 * onStop.
 */
package com.sysaro.sistema.activities

import android.os.Bundle
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysaro.sistema.R
import com.sysaro.sistema.adapter.RankingAwardsAdapter
import com.sysaro.sistema.adapter.RankingPointsAdapter
import com.sysaro.sistema.api.RankingApi
import com.sysaro.sistema.api.model.ranking.RankingAwardsBackendModel
import com.sysaro.sistema.api.model.ranking.RankingPointsBackendModel
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.core.util.CentralAvisosUtil
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

class RankingRulesActivity: BaseActionBarActivity() {

	private val disposable = CompositeDisposable()

	private val api by lazy { RankingApi(this, myApplication.server.apiService()) }

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_ranking_rules)

		// Adapters are attached before any request starts so the subscribers below can find them
		// by view lookup and cast them back.
		findViewById<RecyclerView>(R.id.act_ranking_rules_list).apply {
			adapter = RankingPointsAdapter()
			layoutManager = LinearLayoutManager(this@RankingRulesActivity)
		}

		findViewById<RecyclerView>(R.id.act_ranking_awards_list).apply {
			adapter = RankingAwardsAdapter()
			layoutManager = LinearLayoutManager(this@RankingRulesActivity)
		}

		api.points().fromIoToMainThread()
			.subscribe { lce: LCE<RankingPointsBackendModel> ->
				findViewById<ProgressBar>(R.id.act_ranking_rules_progress).visible(lce.loading)
				if (lce.error != null) {
					Timber.tag(javaClass.name)
							.e(lce.error)
					CentralAvisosUtil.show(
							this@RankingRulesActivity,
							"Erro ao buscar Pontos",
							"Ocorreu um erro inesperado ao buscar os seus pontos. Tente novamente mais tarde"
					)
				}
				if (lce.hasContent()) {
					// Status 0 marks a successful reply; a null pontos list is shown as an empty
					// list.
					if (lce.content?.status != null && lce.content?.status == 0) {

						val list = findViewById<RecyclerView>(R.id.act_ranking_rules_list)
							.adapter as RankingPointsAdapter
						list.submitList(lce.content?.pontos ?: listOf())
					} else {
						lce.content?.showErrorMessage(this)
					}
				}
			}
				.addToComposite(disposable)

		api.awards().fromIoToMainThread()
			.subscribe { lce: LCE<RankingAwardsBackendModel> ->
				findViewById<ProgressBar>(R.id.act_ranking_rules_progress).visible(lce.loading)
				if (lce.error != null) {
					Timber.tag(javaClass.name)
							.e(lce.error)
					CentralAvisosUtil.show(
							this@RankingRulesActivity,
							"Erro ao buscar Prêmios",
							"Ocorreu um erro inesperado ao buscar os prêmios disponíveis. Tente novamente mais tarde"
					)
				}
				if (lce.hasContent()) {
					if (lce.content?.status != null && lce.content?.status == 0) {

						val list = findViewById<RecyclerView>(R.id.act_ranking_awards_list)
							.adapter as RankingAwardsAdapter
						list.submitList(lce.content?.premios ?: listOf())
					} else {
						lce.content?.showErrorMessage(this)
					}
				}
			}
				.addToComposite(disposable)


	}

	override fun onStop() {
		super.onStop()
		// Stops both subscriptions so no callback reaches this activity's views after it leaves
		// the screen.
		disposable.dispose()
	}
}
