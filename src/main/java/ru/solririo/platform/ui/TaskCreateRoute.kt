/*
 * Renders TaskCreateScreen; after a task is created it pops the form and pushes that task's detail
 * route.
 */
package ru.solririo.platform.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import ru.solririo.platform.ui.screens.TaskCreateScreen

class TaskCreateRoute(
    private val nav: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        TaskCreateScreen(
            onBack = { nav.popBackStack() },
            onCreated = { id ->
                nav.popBackStack()
                nav.navigate("task/$id")
            },
        )
    }
}
