/*
 * Navigates to the "project/<id>" route for the clicked project id.
 */
package ru.solririo.platform.ui

import androidx.navigation.NavHostController

internal class ProjectsNavigate(private val nav: NavHostController) : (Int) -> Unit {
    override fun invoke(id: Int) { nav.navigate("project/$id") }
}
