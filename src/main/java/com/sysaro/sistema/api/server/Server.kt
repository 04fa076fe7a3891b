/*
 * Builds one Retrofit client and hands out ApiService proxies from it. Each request passes the
 * optional body logger, then a header interceptor that reads userData at send time, reports the
 * URL to eventsHelper and logs failures with Timber. Bodies convert with Gson and calls return
 * RxJava2 types.
 */
package com.sysaro.sistema.api.server

import com.sysaro.sistema.api.server.interfaces.ApiService
import com.sysaro.sistema.core.Constantes
import com.sysaro.sistema.core.UserData
import com.sysaro.sistema.core.util.EventsHelper

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import timber.log.Timber

class Server(
    apiUrl: String,
    userData: UserData,
    eventsHelper: EventsHelper?,
    enableLogging: Boolean
) {

    /**
     * Connecting may take up to 120 seconds, while each read or write waits up to 60 seconds
     * before OkHttp fails the call.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
        .client(
            OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .also {
                    // Added before the header interceptor, so it runs outermost and logs the
                    // request before the platform, version, id and CPF headers are attached.
                    if (enableLogging) {
                        val loggingInterceptor = HttpLoggingInterceptor()
                        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
                        it.addInterceptor(loggingInterceptor)
                    }
                }
                // Adds the platform, version and user identification headers to every request
                .addInterceptor(object : Interceptor {
                    override fun intercept(chain: Interceptor.Chain): Response {
                        // A non-blank defaultCPF wins; a null, empty or whitespace-only value such
                        // as " " falls back to regCPF.
                        val defaultCPF = userData.defaultCPF
                        val cpf: String = if (!defaultCPF.isNullOrBlank()) {
                            defaultCPF
                        } else {
                            userData.regCPF
                        }
                        // addHeader appends, so a same-named header already on the request stays
                        // alongside the new one.
                        val newRequest = chain.request().newBuilder()
                            .addHeader(Constantes.HEADER_PLATAFORMA, "Android")
                            .addHeader(Constantes.HEADER_VERSAO, Constantes.Versao)
                            .addHeader(Constantes.HEADER_ID, userData.regId)
                            .addHeader(Constantes.HEADER_CPF, cpf)
                            .build()

                        eventsHelper?.lastRequest(newRequest.url().toString())

                        return try {
                            val response = chain.proceed(newRequest)
                            // Any code other than 200, such as 204 or 404, is logged as an error,
                            // but the response is still returned unchanged.
                            if (response.code() != 200)
                                Timber.tag("Server")
                                    .e(
                                        Exception("Request to url ${newRequest.url()
                                            .toString()} returned code ${response.code()} and message ${response.message()}")
                                    )
                            response
                        } catch (e: Exception) {
                            Timber.tag(this@Server.javaClass.canonicalName)
                                .e(Exception("Request to url ${newRequest.url()
                                    .toString()}\nError: ${e.message}"))
                            // The catch only logs, and rethrowing lets the failure reach the
                            // caller's stream.
                            throw e
                        }
                    }
                })
                .build()
        )
        .baseUrl(apiUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    /**
     * Each call makes a fresh proxy, and every proxy shares this one client and its interceptors.
     */
    fun apiService(): ApiService = retrofit.create(ApiService::class.java)
}
