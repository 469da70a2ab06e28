package ru.solririo.platform.ui

import android.net.Uri
import androidx.navigation.NavHostController

internal class MainNavOpenChat(
    private val nav: NavHostController,
) : (Int, String?) -> Unit {

    /**
     * Opens the chat room; a missing name goes as an empty query value.
     */
    override fun invoke(id: Int, name: String?) {
        nav.navigate("chat/$id?name=${Uri.encode(name ?: "")}")
    }
}
