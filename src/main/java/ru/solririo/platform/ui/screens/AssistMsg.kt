/*
 * Immutable message of role and text; the attachment is optional and defaults to null.
 */
package ru.solririo.platform.ui.screens

data class AssistMsg(val role: String, val text: String, val attachment: AssistAttachment? = null)
