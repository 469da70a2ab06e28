package ru.solririo.platform.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import ru.solririo.platform.data.model.Project

// Title of the project detail screen: the project's name once loaded.
internal class ProjectDetailTitle(
    private val projectId: Int,
    private val projectState: MutableState<Project?>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(projectState.value?.name ?: "Проект #$projectId")
    }
}
