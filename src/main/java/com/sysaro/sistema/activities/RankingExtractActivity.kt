/*
 * Lists the user's ranking statement entries. onCreate sets up the RecyclerView and then
 * subscribes to the extract request. For each emitted state it toggles the progress view and shows
 * a notice on error. On status 0 it submits the entries; on any other status it shows the server
 * error. The subscription is held in a CompositeDisposable that onStop disposes.
 */
package com.sysaro.sistema.activities

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.sysaro.sistema.R
import com.sysaro.sistema.adapter.RankingExtractAdapter
import com.sysaro.sistema.api.RankingApi
import com.sysaro.sistema.api.exceptions.ServerErrorException
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.core.util.CentralAvisosUtil
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_ranking_extract.*
import timber.log.Timber

class RankingExtractActivity : BaseActionBarActivity() {

    private val disposable = CompositeDisposable()
    private val api: RankingApi by lazy { RankingApi(this, myApplication.server.apiService()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ranking_extract)

        // The adapter is created once here and later fetched back by casting, so it must stay a
        // RankingExtractAdapter.
        act_ranking_extract_list.adapter = RankingExtractAdapter()
        act_ranking_extract_list.layoutManager = LinearLayoutManager(this)

        api.extract()
                .fromIoToMainThread()
                .subscribe(
                        {
                            act_ranking_extract_progress.visible(it.loading)

                            // The error is handled before the content, so a state carrying both
                            // shows the notice and still renders any content.
                            it.error?.let { error ->
                                Timber.tag("RankingExtractActivity").e(error)
                                CentralAvisosUtil.show(this,
                                        "Erro ao buscar Extrato",
                                        "Ocorreu um erro inesperado ao buscar o seu extrato. Tente novamente mais tarde")
                            }

                            if (it.hasContent()) {

                                if (it.content?.status == 0) {

                                    // A null statement list hides the empty message and submits an
                                    // empty list, so the screen shows nothing; only a present but
                                    // empty list shows the message.
                                    act_ranking_extract_empty_message.visible(it.content?.extrato?.isEmpty() ?: false)

                                    (act_ranking_extract_list.adapter as RankingExtractAdapter)
                                            .submitList(it.content?.extrato ?: emptyList())
                                } else {
                                    val data = it.content!!
                                    ServerErrorException(data).showErrorMessage(this)
                                }
                            }
                        }
                )
                .addToComposite(disposable)
    }

    override fun onStop() {
        super.onStop()
        // Disposing cancels the request if it is still running when the screen leaves the
        // foreground. The request is started only in onCreate, so returning to the screen does not
        // start it again.
        disposable.dispose()
    }
}
