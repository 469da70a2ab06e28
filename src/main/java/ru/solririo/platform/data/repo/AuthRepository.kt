/*
 * Wraps the auth API calls in Result values and keeps the access token in TokenStorage. login
 * stores the returned token, then takes the user from the response or from a separate me call.
 * logout only clears the stored token.
 */
package ru.solririo.platform.data.repo

import org.json.JSONObject

import retrofit2.HttpException

import ru.solririo.platform.data.api.EkstraApi
import ru.solririo.platform.data.local.TokenStorage
import ru.solririo.platform.data.model.LoginRequest
import ru.solririo.platform.data.model.User

class AuthRepository(
    private val api: EkstraApi,
    private val tokenStorage: TokenStorage
) {
    suspend fun login(username: String, password: String): Result<User> = try {
        // The username is trimmed and lowercased, so " Ivan " is sent as "ivan"; the password is
        // passed unchanged.
        val resp = api.login(LoginRequest(username.trim().lowercase(), password))
        val token = resp.effectiveToken
            ?: throw IllegalStateException("Сервер не вернул токен")
        // The token is saved before the user lookup, so if api.me() then fails, the token stays
        // stored while a failure is returned.
        tokenStorage.save(token)
        // Если в ответе нет user — запрашиваем его через api.me()
        val me = resp.user ?: api.me()
        Result.success(me)
    } catch (e: HttpException) {
        val code = e.code()
        // A non-blank JSON detail field in the error body is used first; a missing, unparsable or
        // blank one falls back to a text chosen by status, so 500 gives "Ошибка 500".
        val msg = runCatching { e.response()?.errorBody()?.string() }
            .getOrNull()
            ?.let { runCatching { JSONObject(it).optString("detail") }.getOrNull() }
            ?.ifBlank { null }
            ?: when (code) {
                401 -> "Неверный логин или пароль"
                403 -> "Аккаунт отключён"
                else -> "Ошибка $code"
            }
        Result.failure(IllegalStateException(msg))
    } catch (e: Throwable) {
        Result.failure(e)
    }

    suspend fun me(): Result<User> = try {
        Result.success(api.me())
    } catch (e: Throwable) {
        Result.failure(e)
    }

    suspend fun logout() {
        tokenStorage.clear()
    }
}
