/*
 * Leaves the projects list by popping the navigation back stack.
 */
package ru.solririo.platform.ui

import androidx.navigation.NavHostController

internal class ProjectsBack(private val nav: NavHostController) : () -> Unit {
    override fun invoke() { nav.popBackStack() }
}
