package ru.solririo.platform.ui.screens

import androidx.compose.runtime.Composable

// Navigation icon of the project detail screen.
internal class ProjectDetailBackButton(
    private val onBack: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        BackIconButton(onBack)
    }
}
