/*
 * Sets the shared view state to 1; sibling handlers use 0 and 2.
 */
package ru.solririo.platform.ui.screens

internal class CalendarShowDay(
    private val view: androidx.compose.runtime.MutableState<Int>,
) : Function0<Unit> {
    override fun invoke() {
        view.value = 1
    }
}
