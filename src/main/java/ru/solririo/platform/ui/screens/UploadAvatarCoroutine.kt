/*
 * Uploads a picked image as the user's avatar. It copies the content URI into a fixed file in the
 * cache directory and sends that file as the multipart part named file. On success it sets info
 * and reloads the profile into me. On failure it writes the message into error.
 */
package ru.solririo.platform.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.User

internal class UploadAvatarCoroutine(
  private val context: Context,
  private val uri: Uri,
  private val app: EkstraApp,
  private val info: MutableState<String?>,
  private val me: MutableState<User?>,
  private val error: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // runCatching routes any exception from the copy or from the request into onFailure.
    runCatching {
      // Copies the picked image into the cache directory before uploading it
      val tempFile = File(context.cacheDir, "avatar-upload.jpg")
      context.contentResolver.openInputStream(uri)?.use { input ->
        FileOutputStream(tempFile).use { output ->
          input.copyTo(output)
        }
      }
      val part = MultipartBody.Part.createFormData(
        "file",
        tempFile.name,
        tempFile.asRequestBody("image/*".toMediaTypeOrNull()),
      )
      app.apiClient.api.uploadMyAvatar(part)
    }.onSuccess {
      info.value = "Аватар обновлён"
      reloadProfile(app, me, error)
    }.onFailure {
      error.value = it.localizedMessage ?: "Ошибка загрузки"
    }
  }
}
