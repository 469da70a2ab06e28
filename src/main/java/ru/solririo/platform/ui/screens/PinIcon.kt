/*
 * Keeps one composable lambda, built once with the object, that draws the default push-pin icon
 * with no content description.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:property-naming")
internal object PinIcon {
    val icon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.PushPin,
            contentDescription = null,
        )
    }
}
