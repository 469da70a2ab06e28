/*
 * Emits three Material3 tabs in whatever container the caller provides, and reads the shared
 * tabState to mark one as selected: index 0, 1 or 2. Any other value leaves no tab selected.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// The three report tabs; selecting one stores its index in tabState.
@Composable
internal fun ReportsScreenTabs(
    tabState: MutableState<Int>,
    firstTabText: @Composable () -> Unit,
    secondTabText: @Composable () -> Unit,
    thirdTabText: @Composable () -> Unit,
) {
    // remember keeps one click lambda per tab across recompositions, so each Tab gets the same
    // onClick instance every time.
    Tab(
        selected = tabState.value == 0,
        onClick = remember { { tabState.value = 0 } },
        text = firstTabText,
    )
    Tab(
        selected = tabState.value == 1,
        onClick = remember { { tabState.value = 1 } },
        text = secondTabText,
    )
    Tab(
        selected = tabState.value == 2,
        onClick = remember { { tabState.value = 2 } },
        text = thirdTabText,
    )
}
