/*
 * Acts as a text-change callback that writes each new value into the caller's group-name state.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Обновление состояния названия группы.
 */
internal class GroupNameSetter(private val name: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        name.value = it
    }
}
