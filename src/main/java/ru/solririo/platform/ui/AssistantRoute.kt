/*
 * Renders AssistantScreen for a navigation destination; the scope and entry parameters go unused,
 * and going back pops the shared controller's stack.
 */
package ru.solririo.platform.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import ru.solririo.platform.ui.screens.AssistantScreen

class AssistantRoute(
    private val nav: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        AssistantScreen(onBack = { nav.popBackStack() })
    }
}
