/*
 * Draws two tab headers that share one selected-index state, and labels the second tab with the
 * number of pending events.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import ru.solririo.platform.data.model.CalendarEvent

internal class TabsContent(
    private val tab: androidx.compose.runtime.MutableState<Int>,
    private val pending: androidx.compose.runtime.MutableState<List<CalendarEvent>>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A click writes the index, and each tab's highlight is read back from tab.value.
        Tab(selected = tab.value == 0, onClick = { tab.value = 0 }, text = { Text("Мои события") })
        // The label reads pending.value.size, so three pending events show (3).
        Tab(selected = tab.value == 1, onClick = { tab.value = 1 }, text = { Text("На согласовании (${pending.value.size})") })
    }
}
