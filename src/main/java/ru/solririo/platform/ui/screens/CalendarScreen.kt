/*
 * Calendar screen with two tabs. The first tab shows my events of the visible month as a month
 * grid, a single-day list or a full list; the second shows events awaiting approval. Small handler
 * classes do the navigation by writing visibleMonth and selectedDate. A change of visibleMonth
 * relaunches the load of that month's events, and the grid and the day view filter that one list
 * by the date prefix of startAt. Pending events load once, when the screen enters composition.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.CalendarEvent

/**
 * LLLL is the standalone month name, so the header shows the nominative Russian form followed by
 * the year.
 */
private val monthTitle = DateTimeFormatter.ofPattern("LLLL yyyy", Locale("ru"))
private val dayTitle = DateTimeFormatter.ofPattern("dd.MM.yyyy")

/** Calendar: month / day / list views (view 0/1/2) of my events, and the events pending approval. */
@Composable
fun CalendarScreen(onBack: () -> Unit) {
    val app = LocalContext.current.applicationContext as EkstraApp
    val tab = remember(TabIndexStateInit)
    // 0 is the month grid, 1 is the day view and 2 is the list; CalendarOpenDay switches to 1 when
    // a day is tapped.
    val view = remember { mutableStateOf(0) }
    val visibleMonth = remember { mutableStateOf(YearMonth.now()) }
    val selectedDate = remember { mutableStateOf(LocalDate.now()) }
    // Only the visible month's events are held, so the day view depends on visibleMonth following
    // selectedDate, which the day handlers ensure.
    val events = remember { mutableStateOf<List<CalendarEvent>>(emptyList()) }
    val pending = remember { mutableStateOf<List<CalendarEvent>>(emptyList()) }
    val error = remember { mutableStateOf<String?>(null) }

    // Events of the visible month, from its first to its last day, ordered by start time.
    LaunchedEffect(visibleMonth.value) {
        // The range runs from the month's first day to its last as yyyy-MM-dd strings; on failure,
        // the previous month's list stays on screen under the error.
        val month = visibleMonth.value
        app.sectionsRepo.calendarEvents(month.atDay(1).toString(), month.atEndOfMonth().toString())
            .onSuccess { list -> events.value = list.sortedWith(CalendarEventStartComparator()); error.value = null }
            .onFailure { error.value = it.localizedMessage }
    }
    LaunchedEffect(Unit) {
        // A failure here is ignored, so the list stays empty and the tab shows its empty text.
        app.sectionsRepo.calendarPending().onSuccess { pending.value = it }
    }

    Scaffold(topBar = { TopAppBar(title = { Text("Календарь") }, navigationIcon = { CalendarBackButton(onBack)() }) }) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            TabRow(selectedTabIndex = tab.value, tabs = { TabsContent(tab, pending)() })
            // Only the month load sets this error, yet it shows above either tab.
            error.value?.let { ErrorBox(it) }
            if (tab.value == 1) EventList(pending.value, "Нет событий на согласовании") else MyEvents(view, visibleMonth, selectedDate, events.value)
        }
    }
}

@Composable
private fun MyEvents(
    view: MutableState<Int>,
    visibleMonth: MutableState<YearMonth>,
    selectedDate: MutableState<LocalDate>,
    events: List<CalendarEvent>,
) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        FilterChip(view.value == 0, CalendarShowMonth(view), { Text("Месяц") })
        FilterChip(view.value == 1, CalendarShowDay(view), { Text("День") })
        FilterChip(view.value == 2, CalendarShowList(view), { Text("Список") })
    }
    // The day view has its own day-stepping header and returns early, so the month header below is
    // never drawn with it.
    if (view.value == 1) {
        Header(
            dayTitle.format(selectedDate.value),
            CalendarPreviousDay(selectedDate, visibleMonth),
            CalendarNextDay(selectedDate, visibleMonth),
            CalendarDayToday(selectedDate, visibleMonth),
        )
        // The first 10 characters of startAt are its yyyy-MM-dd date, which is compared with
        // LocalDate.toString(); events without startAt never match.
        EventList(events.filter { it.startAt?.take(10) == selectedDate.value.toString() }, "Нет событий")
        return
    }
    // The month and list views share this header, and its Today button resets both the month and
    // the selected date.
    Header(
        monthTitle.format(visibleMonth.value),
        CalendarPreviousMonth(visibleMonth),
        CalendarNextMonth(visibleMonth),
        CalendarMonthToday(visibleMonth, selectedDate),
    )
    if (view.value == 0) MonthGrid(visibleMonth.value, events, CalendarOpenDay(selectedDate, view))
    else EventList(events, "Нет событий")
}

@Composable
private fun Header(title: String, onPrev: () -> Unit, onNext: () -> Unit, onToday: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onPrev) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, "Назад") }
        Text(title, Modifier.weight(1f), textAlign = TextAlign.Center, style = MaterialTheme.typography.titleMedium)
        IconButton(onClick = onNext) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, "Вперёд") }
        TextButton(onClick = onToday) { Text("Сегодня") }
    }
}

// Weeks start on Monday; a day with events shows their count under its number.
@Composable
private fun MonthGrid(month: YearMonth, events: List<CalendarEvent>, onDayClick: (LocalDate) -> Unit) {
    // Counts events per date prefix; events without startAt fall under a null key that no cell
    // looks up.
    val counts = events.groupingBy { it.startAt?.take(10) }.eachCount()
    // dayOfWeek.value runs from 1 for Monday to 7 for Sunday, so a month that starts on a
    // Wednesday gets 2 blank leading cells.
    val offset = month.atDay(1).dayOfWeek.value - 1
    Column(Modifier.padding(horizontal = 8.dp)) {
        Row { listOf("Пн", "Вт", "Ср", "Чт", "Пт", "Сб", "Вс").forEach { Text(it, Modifier.weight(1f), textAlign = TextAlign.Center) } }
        // Rows are the cells rounded up to whole weeks: a 31-day month starting on a Sunday gives
        // (6 + 31 + 6) / 7 = 6 rows, and a 28-day month starting on a Monday gives (0 + 28 + 6) /
        // 7 = 4.
        for (week in 0 until (offset + month.lengthOfMonth() + 6) / 7) {
            Row {
                for (d in 0 until 7) {
                    // With offset 2, cells 0 and 1 of the first week give −1 and 0 and stay blank,
                    // and cell 2 gives day 1; days past the month's length are blank too.
                    val day = week * 7 + d - offset + 1
                    Box(Modifier.weight(1f).height(48.dp), contentAlignment = Alignment.Center) {
                        if (day in 1..month.lengthOfMonth()) {
                            val date = month.atDay(day)
                            Column(Modifier.clickable { onDayClick(date) }, horizontalAlignment = Alignment.CenterHorizontally) {
                                // Today is read from the clock on each recomposition to bold the
                                // current day.
                                Text("$day", fontWeight = if (date == LocalDate.now()) FontWeight.Bold else null)
                                counts[date.toString()]?.let { Text("•$it", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary) }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun EventList(list: List<CalendarEvent>, empty: String) {
    if (list.isEmpty()) EmptyBox(empty) else LazyColumn(Modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        items(list) { e ->
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(12.dp)) {
                    Text(e.title, fontWeight = FontWeight.SemiBold)
                    // The start is formatted in full, and the end loses the first 11 characters of
                    // its formatted text.
                    Text("${formatDateTime(e.startAt)} – ${formatDateTime(e.endAt).drop(11)}", style = MaterialTheme.typography.labelMedium)
                    e.description?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                }
            }
        }
    }
}
