package ru.solririo.platform.ui

import androidx.navigation.NavHostController

internal class MainNavInbox(
    private val nav: NavHostController,
) : () -> Unit {

    /**
     * The inbox is the notifications screen; the route must exist in the graph, or navigate throws.
     */
    override fun invoke() {
        nav.navigate("notifications")
    }
}
