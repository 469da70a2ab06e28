package ru.solririo.platform.ui.screens

internal class CalendarScreenCalendarScreenClosure3x1x3x1x1x1(
    private val view: androidx.compose.runtime.MutableState<Int>,
) : Function0<Unit> {
    override fun invoke() {
        view.value = 0
    }
}
