package ru.solririo.platform.ui.screens

import ru.solririo.platform.data.model.Project

// Click on a project card: opens that project by id.
internal class ProjectCardClick(
    private val onProjectClick: (Int) -> Unit,
    private val project: Project,
) : () -> Unit {
    override fun invoke() {
        onProjectClick(project.id)
    }
}
