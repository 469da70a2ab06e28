/*
 * Sends the current and new password in one updateMe request and reports the result through shared
 * states. On success it clears showPassword and sets the info text. Any exception the call throws
 * is caught and becomes the error text.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.MeUpdateRequest

internal class ChangePasswordCoroutine(
  private val app: EkstraApp,
  private val currentPassword: String,
  private val newPassword: String,
  private val showPassword: MutableState<Boolean>,
  private val info: MutableState<String?>,
  private val error: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    runCatching {
      app.apiClient.api.updateMe(
        MeUpdateRequest(
          currentPassword = currentPassword,
          newPassword = newPassword,
        ),
      )
    }.onSuccess {
      showPassword.value = false
      info.value = "Пароль изменён"
    }.onFailure {
      // A fixed text is used when the exception carries no localized message.
      error.value = it.localizedMessage ?: "Ошибка смены пароля"
    }
  }
}
