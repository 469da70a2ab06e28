package ru.solririo.platform.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

// Navigation button of the reports screen; the icon is supplied by the caller.
@Composable
internal fun ReportsScreenBackButton(onBack: () -> Unit, icon: @Composable () -> Unit) {
    // The button holds no state of its own; every click calls onBack.
    IconButton(onClick = onBack, content = icon)
}
