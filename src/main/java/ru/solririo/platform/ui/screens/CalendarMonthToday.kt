/*
 * Resets the month views to today by setting the visible month and the selected date from the
 * system clock in the default time zone.
 */
package ru.solririo.platform.ui.screens

import java.time.LocalDate
import java.time.YearMonth

internal class CalendarMonthToday(
    private val visibleMonth: androidx.compose.runtime.MutableState<YearMonth>,
    private val selectedDate: androidx.compose.runtime.MutableState<LocalDate>,
) : Function0<Unit> {
    override fun invoke() {
        visibleMonth.value = YearMonth.now()
        selectedDate.value = LocalDate.now()
    }
}
