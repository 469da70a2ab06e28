/*
 * Renders NotificationsScreen, popping the stack on back and pushing "task/{id}" for a chosen
 * notification's task, so back from the task returns to the list.
 */
package ru.solririo.platform.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import ru.solririo.platform.ui.screens.NotificationsScreen

class NotificationsRoute(
    private val nav: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        NotificationsScreen(
            onBack = { nav.popBackStack() },
            onOpenTask = { id -> nav.navigate("task/$id") },
        )
    }
}
