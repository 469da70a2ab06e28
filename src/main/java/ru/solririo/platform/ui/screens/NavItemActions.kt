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

internal class NavItemIconContent(private val tab: NavTab) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(tab.icon, contentDescription = null)
    }
}

internal class NavItemLabelContent(private val tab: NavTab) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(tab.title)
    }
}
