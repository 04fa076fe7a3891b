/*
 * Produces an ApiService, either one passed in directly or one obtained from a new Server built
 * from a URL, user data, events helper and logging flag; which constructor was used decides the
 * path build() takes.
 */
package com.sysaro.sistema

import com.sysaro.sistema.api.server.Server
import com.sysaro.sistema.api.server.interfaces.ApiService
import com.sysaro.sistema.core.UserData
import com.sysaro.sistema.core.util.EventsHelper

class BuildApiService {
  private var apiService: ApiService? = null
  private var apiUrl: String? = null
  private var userData: UserData? = null
  private var logRequests: Boolean? = null
  private var eventsHelper: EventsHelper? = null

  constructor(apiUrl: String, userData: UserData, eventsHelper: EventsHelper, logRequests: Boolean) {
    this.apiUrl = apiUrl
    this.userData = userData
    this.logRequests = logRequests
    this.eventsHelper = eventsHelper
  }

  constructor(apiService: ApiService) {
    this.apiService = apiService
  }

  /**
   * Without a supplied service, the fields set by the first constructor must be non-null, and each
   * call creates a fresh Server.
   */
  fun build(): ApiService {
    return apiService ?: Server(
        apiUrl!!,
        userData!!,
        eventsHelper,
        logRequests!!
    ).apiService()
  }
}
