/*
 * Reads the chat id and name from the back-stack entry's string arguments and shows the chat
 * profile screen with a back action that pops the stack.
 */
package ru.solririo.platform.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.solririo.platform.ui.screens.ChatProfileScreen

internal class ChatProfileDestination(private val nav: NavHostController) {
    // Shows nothing when the "id" argument is missing or not a number.
    @Composable operator fun invoke(scope: AnimatedContentScope, backStack: NavBackStackEntry) {
        val id = backStack.arguments?.getString("id")?.toIntOrNull() ?: return
        // A missing name becomes an empty string instead of hiding the screen.
        val name = backStack.arguments?.getString("name").orEmpty()
        ChatProfileScreen(chatId = id, chatName = name, onBack = ChatProfileBack(nav))
    }
}
