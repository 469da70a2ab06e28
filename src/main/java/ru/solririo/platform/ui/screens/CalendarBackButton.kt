/*
 * Back button as a composable function object. Invoking it inside composition emits an IconButton
 * with the outlined back arrow, which calls onBack; the icon has no content description.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class CalendarBackButton(
    private val onBack: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onClick = onBack) { Icon(Icons.Outlined.ArrowBack, null) }
    }
}
