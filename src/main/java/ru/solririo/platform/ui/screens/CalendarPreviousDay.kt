/*
 * Steps back one day and derives the visible month from the result, so stepping back from the 1st
 * of March lands in February and switches the month too.
 */
package ru.solririo.platform.ui.screens

import java.time.LocalDate
import java.time.YearMonth

internal class CalendarPreviousDay(
    private val selectedDate: androidx.compose.runtime.MutableState<LocalDate>,
    private val visibleMonth: androidx.compose.runtime.MutableState<YearMonth>,
) : Function0<Unit> {
    override fun invoke() {
        selectedDate.value = selectedDate.value.minusDays(1)
        visibleMonth.value = java.time.YearMonth.from(selectedDate.value)
    }
}
