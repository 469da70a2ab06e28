package ru.solririo.platform.ui.screens

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Selects the tab at [idx]. */
internal class NavItemClickAction(private val idx: Int, private val tabIdx: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        tabIdx.value = idx
    }
}

// Composable lambdas (not classes): a class with a composable function supertype is not a composable lambda at run time.
internal fun NavItemIconContent(tab: NavTab): @Composable () -> Unit = { Icon(tab.icon, contentDescription = null) }

internal fun NavItemLabelContent(tab: NavTab): @Composable () -> Unit = { Text(tab.title) }
