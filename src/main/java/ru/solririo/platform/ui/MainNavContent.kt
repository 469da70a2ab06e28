/*
 * Composable route body for the main scaffold. It builds every navigation callback from one
 * controller and hands them to the scaffold, so actions inside it become route changes. Four
 * callbacks push fixed routes: assistant, new-chat, new-group and new-task. onOpenChatKey
 * navigates to whatever route string the scaffold passes in.
 */
package ru.solririo.platform.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import ru.solririo.platform.ui.screens.MainScaffold

internal class MainNavContent(
    private val nav: NavHostController,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        // Every callback wraps this same controller, so their navigation acts on one back stack.
        MainScaffold(
            onOpenChat = MainNavOpenChat(nav),
            onOpenInbox = MainNavInbox(nav),
            onOpenMyChats = MainNavMyChats(nav),
            onOpenChatKey = MainNavNavigateToKey(nav),
            onNewChat = MainNavNewChat(nav),
            onNewGroup = MainNavNewGroup(nav),
            onNewTask = MainNavNewTask(nav),
            onOpenAssistant = MainNavAssistant(nav),
        )
    }
}
