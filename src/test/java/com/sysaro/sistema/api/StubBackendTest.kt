package com.sysaro.sistema.api

import android.app.Application
import com.sysaro.sistema.BuildConfig
import com.sysaro.sistema.api.server.Server
import com.sysaro.sistema.api.server.interfaces.ApiService
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.database.closeDatabaseHelper
import com.sysaro.sistema.preferences.UserPreferences
import com.sysaro.sistema.stubserver.StubServer
import io.reactivex.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.URI

/** The seeded driver of stubs/server/seed.json. */
const val DRIVER_CPF = "52998224725"

/**
 * Base of the API tests: a fresh backend stand-in for each test, always on the port that api.url
 * names, since BuildConfig reads api.url once per run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
abstract class StubBackendTest {
    protected val context: Application = RuntimeEnvironment.getApplication()
    protected val user = UserPreferences(context)
    protected lateinit var backend: StubServer

    @Before
    fun startBackend() {
        val url = System.getProperty("api.url")
        backend = if (url == null) StubServer.start().also { System.setProperty("api.url", it.url()) }
        else StubServer.start(URI(url).port)
        assertEquals(backend.url(), BuildConfig.API_URL)
    }

    @After
    fun stopBackend() {
        backend.stop()
        closeDatabaseHelper()
    }

    /** The app's Server, as BaseApplication builds it, for a driver registered on this device. */
    protected fun registeredApi(cpf: String = DRIVER_CPF): ApiService {
        user.setupRegister(cpf, "s3nha", backend.access(cpf) ?: "")
        user.commitRegister(cpf, "register-token")
        return Server(BuildConfig.API_URL, user, null, false).apiService()
    }

    protected fun <T> Observable<LCE<T>>.lces(): List<LCE<T>> = toList().blockingGet()
}
