/*
 * Unread counter from JSON; a missing count reads as 0.
 */
package ru.solririo.platform.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UnreadCount(val count: Int = 0)
