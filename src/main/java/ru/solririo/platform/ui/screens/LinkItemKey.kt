/*
 * Matches http or https URLs in any letter case, ending before whitespace, ']' or ')'.
 */
package ru.solririo.platform.ui.screens

internal val URL_REGEX = Regex("""https?://[^\s\]\)]+""", RegexOption.IGNORE_CASE)
