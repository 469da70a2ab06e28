/*
 * Zero-argument callback that pops the top entry off the held controller's back stack when the
 * course screen is left.
 */
package ru.solririo.platform.ui

import androidx.navigation.NavHostController

internal class MainNavCourseBack(
    private val nav: NavHostController,
) : () -> Unit {

    override fun invoke() {
        nav.popBackStack()
    }
}
