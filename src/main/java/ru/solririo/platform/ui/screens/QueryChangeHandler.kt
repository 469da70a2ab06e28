/*
 * Callback that writes each new query text into queryState, replacing the previous value.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState

internal class QueryChangeHandler(
    private val queryState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        queryState.value = it
    }
}
