/*
 * Reads the room id and name from the entry's arguments, renders ChatRoomScreen, and maps back to
 * a stack pop and the profile action to a push of the room's profile route.
 */
package ru.solririo.platform.ui

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import ru.solririo.platform.ui.screens.ChatRoomScreen

class ChatRoomRoute(
    private val nav: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStack: NavBackStackEntry) {
        // A missing or non-numeric id, such as "abc", returns before any screen is drawn.
        val id = backStack.arguments?.getString("id")?.toIntOrNull() ?: return
        // An absent name becomes empty and is forwarded URL-encoded, e.g. "chat/7/profile?name=A%20%26%20B".
        val name = backStack.arguments?.getString("name") ?: ""
        ChatRoomScreen(
            roomId = id,
            roomName = name,
            onBack = { nav.popBackStack() },
            onProfile = { nav.navigate("chat/$id/profile?name=${Uri.encode(name)}") },
        )
    }
}
