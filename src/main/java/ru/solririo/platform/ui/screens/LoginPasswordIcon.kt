/*
 * Trailing icon for the password field, reading the same showPassword state that
 * LoginPasswordToggle flips.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class LoginPasswordIcon(private val `showPassword`: MutableState<Boolean>) : @Composable()
        () -> Unit {
    @Composable
    override operator fun invoke() {
        // Shows VisibilityOff while the password is visible and Visibility while it is hidden; no
        // content description is given.
        Icon(imageVector = if (`showPassword`.value) Icons.Default.VisibilityOff else
                Icons.Default.Visibility, contentDescription = null)
    }
}
