/*
 * Composable route body that shows the budget screen, passing a back callback built on the same
 * controller so leaving it pops the top back-stack entry.
 */
package ru.solririo.platform.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import ru.solririo.platform.ui.screens.BudgetScreen

internal class MainNavBudget(
    private val nav: NavHostController,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        BudgetScreen(onBack = MainNavBudgetBack(nav))
    }
}
