/*
 * Immutable value holding an attachment's url, name and MIME type; equality compares all three
 * fields.
 */
package ru.solririo.platform.ui.screens

data class AssistAttachment(val url: String, val name: String, val mime: String)
