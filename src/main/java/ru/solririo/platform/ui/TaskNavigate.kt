/*
 * Navigates to the "task/<id>" route for the clicked task id.
 */
package ru.solririo.platform.ui

import androidx.navigation.NavHostController

internal class TaskNavigate(private val nav: NavHostController) : (Int) -> Unit {
    override fun invoke(id: Int) { nav.navigate("task/$id") }
}
