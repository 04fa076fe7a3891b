package com.sysaro.sistema.push

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.os.Looper
import com.sysaro.sistema.BuildConfig
import com.sysaro.sistema.database.DatabaseHelper
import com.sysaro.sistema.database.closeDatabaseHelper
import com.sysaro.sistema.preferences.UserPreferences
import com.sysaro.sistema.receivers.FcmListenerService
import com.google.firebase.messaging.RemoteMessage
import com.sysaro.sistema.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI
import kotlin.concurrent.thread

/** The seeded driver of stubs/server/seed.json. */
const val CPF = "52998224725"

/**
 * The app as the manifest starts it, against a fresh backend stand-in on the port api.url names
 * (BuildConfig reads it once per run), with Play services answering location requests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayServicesLocation::class], instrumentedPackages = ["com.google.android.gms.location"])
abstract class AppTest {
    protected val context: Application = RuntimeEnvironment.getApplication()
    protected val user by lazy { UserPreferences(context) }
    protected lateinit var backend: StubServer

    @Before
    fun startBackend() {
        // Background work of the test before may have opened the database again after it ended;
        // from here on it finds this test's.
        closeDatabaseHelper()
        DatabaseHelper.getInstance(context)
        // Material's SnackbarManager outlives the test too: a snackbar still up when the test before
        // ended would hold back every snackbar of this one.
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
        val url = System.getProperty("api.url")
        backend = if (url == null) StubServer.start().also { System.setProperty("api.url", it.url()) }
        else StubServer.start(URI(url).port)
        assertEquals(backend.url(), BuildConfig.API_URL)
        PlayServicesLocation.fix = Location("fused").apply { latitude = -25.43; longitude = -49.27 }
    }

    @After
    fun stopBackend() {
        backend.stop()
        closeDatabaseHelper()
    }

    /** This device as a committed registration of the driver leaves it. */
    protected fun register(cpf: String = CPF) {
        user.setupRegister(cpf, "s3nha", backend.access(cpf))
        user.commitRegister(cpf, "register-token")
        user.setRegId(backend.driver(cpf).get("regId").asString)
    }

    /** A contract of the driver as the backend sends it. */
    protected fun contractJson(id: String) =
        backend.driver(CPF).getAsJsonArray("contratos").map { it.asJsonObject }.first { it["Id"].asString == id }.toString()

    /** A push as FCM hands it to the app's FcmListenerService, on a thread of its own. */
    protected fun push(type: String, vararg data: Pair<String, String>, cpf: String? = CPF) {
        val bundle = Bundle()
        bundle.putString("from", "1234567890")
        bundle.putString("type", type)
        cpf?.let { bundle.putString("cpf", it) }
        data.forEach { (key, value) -> bundle.putString(key, value) }
        val service = Robolectric.buildService(FcmListenerService::class.java).create().get()
        thread { service.onMessageReceived(RemoteMessage(bundle)) }.join()
    }

    /** While [block] runs, the backend's port answers every request with [status] and [body]; then a fresh backend is back. */
    protected fun <T> backendAnswering(status: Int, body: String, block: () -> T): T {
        val port = URI(backend.url()).port
        backend.stop()
        val answering = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        answering.createContext("/") { exchange ->
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        answering.start()
        try {
            return block()
        } finally {
            answering.stop(0)
            backend = StubServer.start(port)
        }
    }

    /** Runs the main looper until the app's background work shows its result. */
    protected fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    protected fun notification(tag: String, id: Int = 1): Notification? =
        shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(tag, id)

    protected fun Notification.title(): String? = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()

    protected fun Notification.text(): String? = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()

    protected fun broadcasts(action: String): List<Intent> =
        shadowOf(context).broadcastIntents.filter { it.action == action }

    /** The push types the backend has been told of, in order. */
    protected fun callbacks(): List<String?> =
        backend.requests().filter { it.path().equals("mobile/mensagem/callback", true) }.map { it.param("type") }
}
