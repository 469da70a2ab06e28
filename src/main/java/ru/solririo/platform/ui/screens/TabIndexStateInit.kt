/*
 * Each call creates a new mutable tab index state starting at zero.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object TabIndexStateInit : () -> MutableState<Int> {
    override fun invoke(): MutableState<Int> {
        return mutableStateOf(0)
    }
}
