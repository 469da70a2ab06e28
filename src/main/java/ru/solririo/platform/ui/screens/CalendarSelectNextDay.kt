/*
 * Advances the selected date by one day, then derives the shown month from the new date, so
 * stepping past a month's last day also moves the calendar into the next month.
 */
package ru.solririo.platform.ui.screens

import java.time.LocalDate
import java.time.YearMonth

internal class CalendarSelectNextDay(
    private val selectedDate: androidx.compose.runtime.MutableState<LocalDate>,
    private val visibleMonth: androidx.compose.runtime.MutableState<YearMonth>,
) : Function0<Unit> {
    override fun invoke() {
        selectedDate.value = selectedDate.value.plusDays(1)
        // Keep the shown month on the newly selected day.
        visibleMonth.value = java.time.YearMonth.from(selectedDate.value)
    }
}
