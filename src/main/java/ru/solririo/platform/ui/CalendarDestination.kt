/*
 * Renders the calendar screen for a navigation route, ignoring the animation scope and back-stack
 * entry it receives.
 */
package ru.solririo.platform.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.solririo.platform.ui.screens.CalendarScreen

internal class CalendarDestination(private val nav: NavHostController) {
    @Composable operator fun invoke(scope: AnimatedContentScope, backStack: NavBackStackEntry) {
        // Back closes this screen by popping the stack.
        CalendarScreen(onBack = CalendarBack(nav))
    }
}
