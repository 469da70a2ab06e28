/*
 * Moves the visible month forward by one; the selected date stays unchanged.
 */
package ru.solririo.platform.ui.screens

import java.time.YearMonth

internal class CalendarNextMonth(
    private val visibleMonth: androidx.compose.runtime.MutableState<YearMonth>,
) : Function0<Unit> {
    override fun invoke() {
        visibleMonth.value = visibleMonth.value.plusMonths(1)
    }
}
