package ru.solririo.platform.ui.screens

import java.time.LocalDate
import java.time.YearMonth

internal class CalendarScreenCalendarScreenClosure3x1x3x8x1(
    private val selectedDate: androidx.compose.runtime.MutableState<LocalDate>,
    private val visibleMonth: androidx.compose.runtime.MutableState<YearMonth>,
) : Function0<Unit> {
    override fun invoke() {
        selectedDate.value = LocalDate.now()
        visibleMonth.value = YearMonth.now()
    }
}
