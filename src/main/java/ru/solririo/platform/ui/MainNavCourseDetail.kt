/*
 * Composable route body for a single course. It reads the id and title from the back-stack entry's
 * arguments and shows the detail screen with a back callback that pops the stack. For example, an
 * id of "42" opens course 42.
 */
package ru.solririo.platform.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import ru.solririo.platform.ui.screens.CourseDetailScreen

internal class MainNavCourseDetail(
    private val nav: NavHostController,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStack: NavBackStackEntry,
    ) {
        // Nothing is shown when the course id is missing or not a number
        val courseId = backStack.arguments?.getString("id")?.toIntOrNull() ?: return
        // The title is optional, so the screen still opens without it.
        val title = backStack.arguments?.getString("title") ?: ""
        CourseDetailScreen(
            courseId = courseId,
            title = title,
            onBack = MainNavCourseBack(nav),
        )
    }
}
