package ru.solririo.platform.ui.screens

import java.time.YearMonth

internal class CalendarScreenCalendarScreenClosure3x1x3x3x1(
    private val visibleMonth: androidx.compose.runtime.MutableState<YearMonth>,
) : Function0<Unit> {
    override fun invoke() {
        visibleMonth.value = visibleMonth.value.plusMonths(1)
    }
}
