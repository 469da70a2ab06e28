/*
 * Callback that navigates the held controller to whatever route string it receives, unchanged.
 */
package ru.solririo.platform.ui

import androidx.navigation.NavHostController

internal class MainNavNavigateToKey(
    private val nav: NavHostController,
) : (String) -> Unit {

    override fun invoke(key: String) {
        nav.navigate(key)
    }
}
