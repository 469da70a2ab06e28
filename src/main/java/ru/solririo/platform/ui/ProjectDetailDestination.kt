/*
 * Parses the project id from the back-stack entry's string argument and shows the project detail
 * screen, wiring back to a stack pop and task clicks to the task route.
 */
package ru.solririo.platform.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.solririo.platform.ui.screens.ProjectDetailScreen

internal class ProjectDetailDestination(private val nav: NavHostController) {
    // Shows nothing when the "id" argument is missing or not a number.
    @Composable operator fun invoke(scope: AnimatedContentScope, backStack: NavBackStackEntry) {
        val id = backStack.arguments?.getString("id")?.toIntOrNull() ?: return
        ProjectDetailScreen(
            projectId = id,
            onBack = ProjectDetailBack(nav),
            onTaskClick = TaskNavigate(nav),
        )
    }
}
