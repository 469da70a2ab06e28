/*
 * Composable route body for the learning list. Its back callback pops the stack, and its course
 * callback pushes a learning route carrying the chosen course's id and URI-encoded title.
 */
package ru.solririo.platform.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import ru.solririo.platform.ui.screens.LearningListScreen

internal class MainNavLearningList(
    private val nav: NavHostController,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        LearningListScreen(
            onBack = MainNavLearningBack(nav),
            onOpenCourse = MainNavOpenCourse(nav),
        )
    }
}
