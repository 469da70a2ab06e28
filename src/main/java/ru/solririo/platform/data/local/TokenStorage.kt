/*
 * Holds the auth token in a private SharedPreferences file and mirrors it in a StateFlow seeded
 * from that file at construction, so collectors see each save and clear at once.
 */
package ru.solririo.platform.data.local

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Токен доступа, сохранённый на устройстве (SharedPreferences). */
class TokenStorage(context: Context) {

    private val prefs = context.getSharedPreferences("ekstra_auth", Context.MODE_PRIVATE)
    private val _token = MutableStateFlow(prefs.getString(KEY, null))
    val tokenFlow: StateFlow<String?> = _token

    suspend fun get(): String? = _token.value

    suspend fun save(token: String) {
        // apply writes to disk asynchronously, while the flow below is updated straight away.
        prefs.edit().putString(KEY, token).apply()
        _token.value = token
    }

    suspend fun clear() {
        prefs.edit().remove(KEY).apply()
        _token.value = null
    }

    private companion object {
        const val KEY = "token"
    }
}
