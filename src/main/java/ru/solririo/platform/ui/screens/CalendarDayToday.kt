/*
 * Jumps the day view to today by setting both the selected date and the visible month from the
 * clock; the month change triggers the month-keyed event load.
 */
package ru.solririo.platform.ui.screens

import java.time.LocalDate
import java.time.YearMonth

internal class CalendarDayToday(
    private val selectedDate: androidx.compose.runtime.MutableState<LocalDate>,
    private val visibleMonth: androidx.compose.runtime.MutableState<YearMonth>,
) : Function0<Unit> {
    override fun invoke() {
        selectedDate.value = LocalDate.now()
        visibleMonth.value = YearMonth.now()
    }
}
