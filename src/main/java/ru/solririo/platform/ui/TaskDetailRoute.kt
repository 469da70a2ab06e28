/*
 * Parses the task id from the back-stack arguments and renders TaskDetailScreen for it, with back
 * popping the stack.
 */
package ru.solririo.platform.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import ru.solririo.platform.ui.screens.TaskDetailScreen

class TaskDetailRoute(
    private val nav: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStack: NavBackStackEntry) {
        // A missing or non-integer id returns early, leaving the destination blank.
        val id = backStack.arguments?.getString("id")?.toIntOrNull() ?: return
        TaskDetailScreen(
            taskId = id,
            onBack = { nav.popBackStack() },
        )
    }
}
