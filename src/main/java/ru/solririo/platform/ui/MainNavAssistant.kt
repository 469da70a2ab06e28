/*
 * Zero-argument callback that navigates the held controller to the "assistant" route.
 */
package ru.solririo.platform.ui

import androidx.navigation.NavHostController

internal class MainNavAssistant(
    private val nav: NavHostController,
) : () -> Unit {

    override fun invoke() {
        nav.navigate("assistant")
    }
}
