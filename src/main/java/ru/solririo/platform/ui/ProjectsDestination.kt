/*
 * Shows the projects list; back pops the stack and a project click navigates to that project's
 * route through the shared controller.
 */
package ru.solririo.platform.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.solririo.platform.ui.screens.ProjectsScreen

internal class ProjectsDestination(private val nav: NavHostController) {
    @Composable operator fun invoke(scope: AnimatedContentScope, backStack: NavBackStackEntry) {
        ProjectsScreen(
            onBack = ProjectsBack(nav),
            onProjectClick = ProjectsNavigate(nav),
        )
    }
}
