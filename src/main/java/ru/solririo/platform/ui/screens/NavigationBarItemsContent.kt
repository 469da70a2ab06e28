/*
 * Renders one navigation bar item for each NavTab value inside the given row. An item shows as
 * selected when it equals the current tab, and each click handler gets that item's position and
 * the shared tab index state.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.NavigationBarItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class NavigationBarItemsContent(
    private val tab: NavTab,
    private val tabIdx: MutableState<Int>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        with(rowScope) {
            NavTab.values().forEachIndexed { idx, screen ->
                NavigationBarItem(
                    selected = tab == screen,
                    onClick = remember(tabIdx, idx) { NavItemClickAction(idx, tabIdx) },

                    icon = NavItemIconContent(screen),
                    label = NavItemLabelContent(screen),
                )
            }
        }
    }
}
