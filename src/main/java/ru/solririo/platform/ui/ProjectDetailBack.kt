/*
 * Returns from project detail by popping the navigation back stack.
 */
package ru.solririo.platform.ui

import androidx.navigation.NavHostController

internal class ProjectDetailBack(private val nav: NavHostController) : () -> Unit {
    override fun invoke() { nav.popBackStack() }
}
