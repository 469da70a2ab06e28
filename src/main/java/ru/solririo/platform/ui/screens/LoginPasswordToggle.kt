/*
 * Click handler that flips the shared showPassword flag, which LoginPasswordIcon reads to pick its
 * icon.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState

internal class LoginPasswordToggle(private val `showPassword`: MutableState<Boolean>) :
        () -> Unit {
    override operator fun invoke() {
        `showPassword`.value = !`showPassword`.value
    }
}
