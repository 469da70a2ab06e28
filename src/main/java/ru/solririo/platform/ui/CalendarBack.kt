/*
 * Pops the current navigation back-stack entry when invoked.
 */
package ru.solririo.platform.ui

import androidx.navigation.NavHostController

internal class CalendarBack(private val nav: NavHostController) : () -> Unit {
    override fun invoke() { nav.popBackStack() }
}
