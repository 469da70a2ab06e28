package ru.solririo.platform.ui.screens

import androidx.compose.runtime.Composable

// Navigation icon of the projects list.
internal class ProjectsBackButton(
    private val onBack: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        BackIconButton(onBack)
    }
}
