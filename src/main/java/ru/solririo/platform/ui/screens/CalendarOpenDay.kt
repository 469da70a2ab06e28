/*
 * Day-tap handler: it selects the tapped date and sets view to 1, which CalendarScreen draws as
 * the day view.
 */
package ru.solririo.platform.ui.screens

import java.time.LocalDate

internal class CalendarOpenDay(
    private val selectedDate: androidx.compose.runtime.MutableState<LocalDate>,
    private val view: androidx.compose.runtime.MutableState<Int>,
) : Function1<LocalDate, Unit> {
    override fun invoke(it: LocalDate) {
        selectedDate.value = it
        view.value = 1
    }
}
