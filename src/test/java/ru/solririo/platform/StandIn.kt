package ru.solririo.platform

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.core.content.FileProvider
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.util.ReflectionHelpers
import stubs.StubBackend

/** Test helper: the backend stand-in (stubs/StubBackend.kt) and Robolectric's network state. */
object StandIn {
    /** Started once per JVM (sandbox), on a free port of 127.0.0.1. */
    val backend: StubBackend by lazy { StubBackend().start() }

    /** Points the app at the stand-in; call from @BeforeClass (EkstraApp.onCreate reads it). */
    fun point() {
        System.setProperty("ekstra.backend", backend.url)
    }

    /** The stand-in back to its seed state and the device online; call from @Before. */
    fun reset() {
        backend.reset()
        network(true)
        forgetFileProviderRoots()
    }

    /** FileProvider caches its roots statically, with the first test's cache dir; each test has its own. */
    fun forgetFileProviderRoots() =
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()

    /**
     * Robolectric's active network with (online) or without INTERNET+VALIDATED; offline the stand-in
     * also drops every connection. Coming back online tells the registered network callbacks.
     */
    fun network(online: Boolean) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        if (online) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        val wasOffline = backend.offline
        backend.offline = !online
        if (online && wasOffline) shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
    }

    /** Logs in through app.authRepo (which stores the token) and returns the user. */
    fun login(app: EkstraApp, username: String = "ivanov", password: String = "secret") =
        runBlocking { app.authRepo.login(username, password).getOrThrow() }
}
