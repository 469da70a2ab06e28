/*
 * Login credentials, serialized as JSON with the keys username and password.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginRequest(val username: String, val password: String)
