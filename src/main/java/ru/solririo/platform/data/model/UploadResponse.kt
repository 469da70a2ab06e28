package ru.solririo.platform.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// ============================================================
// File upload models
// ============================================================

@JsonClass(generateAdapter = true)
data class UploadResponse(
    @Json(name = "pending_id") val pendingId: Long,
    val url: String? = null,
    val name: String? = null,
    val mime: String? = null,
    val size: Long? = null,
)
