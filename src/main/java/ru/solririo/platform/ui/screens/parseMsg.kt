package ru.solririo.platform.ui.screens

import org.json.JSONObject

/** An "assistant_message" object: role, content (or text) and an optional attachment {url, name, mime}. */
internal fun parseMsg(json: JSONObject): AssistMsg = AssistMsg(
    json.optString("role", "assistant"),
    json.optString("content").ifBlank { json.optString("text") },
    json.optJSONObject("attachment")?.let { AssistAttachment(it.optString("url"), it.optString("name"), it.optString("mime")) },
)
