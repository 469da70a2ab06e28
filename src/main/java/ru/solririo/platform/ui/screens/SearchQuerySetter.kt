/*
 * Acts as a text-change callback that replaces the shared search query with each new input,
 * unchanged.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Обновление состояния строки поиска.
 */
internal class SearchQuerySetter(private val query: MutableState<String>) : (String) ->
    Unit {
    override fun invoke(it: String) {
        query.value = it
    }
}
