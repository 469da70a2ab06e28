/*
 * Returns from the chat profile by popping the navigation back stack.
 */
package ru.solririo.platform.ui

import androidx.navigation.NavHostController

internal class ChatProfileBack(private val nav: NavHostController) : () -> Unit {
    override fun invoke() { nav.popBackStack() }
}
