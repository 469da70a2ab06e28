package ru.solririo.platform.ui

import androidx.navigation.NavHostController

internal class MainNavMyChats(
    private val nav: NavHostController,
) : () -> Unit {

    /**
     * My chats are the chat tab of the main screen: pops back to "main" (MainScaffold shows the tab).
     */
    override fun invoke() {
        nav.popBackStack("main", inclusive = false)
    }
}
