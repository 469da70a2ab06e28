/*
 * Renders NewGroupScreen and replaces it with the created group's chat room, using the same
 * "chat/{id}?name=" route shape as new chats.
 */
package ru.solririo.platform.ui

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import ru.solririo.platform.ui.screens.NewGroupScreen

class NewGroupRoute(
    private val nav: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        NewGroupScreen(
            onBack = { nav.popBackStack() },
            onCreated = { id, name ->
                nav.popBackStack()
                nav.navigate("chat/$id?name=${Uri.encode(name ?: "")}")
            },
        )
    }
}
