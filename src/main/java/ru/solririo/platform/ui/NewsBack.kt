/*
 * Returns from the news screen by popping the navigation back stack.
 */
package ru.solririo.platform.ui

import androidx.navigation.NavHostController

internal class NewsBack(private val nav: NavHostController) : () -> Unit {
    override fun invoke() { nav.popBackStack() }
}
