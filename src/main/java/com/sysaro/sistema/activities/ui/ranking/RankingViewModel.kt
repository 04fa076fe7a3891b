/*
 * Holds a ranking model and a ranking points model as observable LiveData for a UI to share; each
 * holder is created lazily on first access.
 */
package com.sysaro.sistema.activities.ui.ranking

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.sysaro.sistema.api.model.ranking.RankingBackendModel
import com.sysaro.sistema.api.model.ranking.RankingPointsBackendModel

class RankingViewModel : ViewModel() {

    val data: MutableLiveData<RankingBackendModel> by lazy { MutableLiveData<RankingBackendModel>() }
    val points: MutableLiveData<RankingPointsBackendModel> by lazy { MutableLiveData<RankingPointsBackendModel>() }
}
