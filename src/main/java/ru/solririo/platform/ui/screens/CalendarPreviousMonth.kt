/*
 * Moves the visible month back by one; the selected date stays unchanged.
 */
package ru.solririo.platform.ui.screens

import java.time.YearMonth

internal class CalendarPreviousMonth(
    private val visibleMonth: androidx.compose.runtime.MutableState<YearMonth>,
) : Function0<Unit> {
    override fun invoke() {
        visibleMonth.value = visibleMonth.value.minusMonths(1)
    }
}
