/*
 * Collects every URL_REGEX match in text, in order, keeping duplicates.
 */
package ru.solririo.platform.ui.screens

internal fun extractLinks(text: String): List<String> =
    URL_REGEX.findAll(text).map { it.value }.toList()
