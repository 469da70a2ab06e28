package ru.solririo.platform.ui.screens

import ru.solririo.platform.data.model.CalendarEvent

// Orders events by start time; events without a start time sort as an empty string.
class CalendarEventStartComparator : Comparator<CalendarEvent> {
    override fun compare(a: CalendarEvent, b: CalendarEvent): Int {
        return compareValues(a.startAt ?: "", b.startAt ?: "")
    }
}
