/*
 * Hosts the bottom navigation bar and, in the body, the screen for the selected tab; all
 * navigation beyond the tabs goes through the caller's callbacks. The tab is an index into
 * NavTab.entries kept with rememberSaveable, so it survives recreation. Both the bar content and
 * the Dashboard chats shortcut change the tab by writing that index. Also defines the fixed
 * section list shown on the More tab, where each item's key is passed on as a route.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Newspaper
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material.icons.filled.Work
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The main screen: the NavTab bar and the content of the chosen tab. */
@Composable
fun MainScaffold(
    onOpenChat: (Int, String?) -> Unit,
    onOpenInbox: () -> Unit,
    onOpenMyChats: () -> Unit,
    onOpenChatKey: (String) -> Unit,
    onNewChat: () -> Unit,
    onNewGroup: () -> Unit,
    onNewTask: () -> Unit,
    onOpenAssistant: () -> Unit,
) {
    // Starts at index 0, the first NavTab entry. Every write must stay within NavTab.entries,
    // since the next line indexes it directly.
    val tabIdx = rememberSaveable { mutableStateOf(0) }
    val tab = NavTab.entries[tabIdx.value]
    // NavigationBarItemsContent is built from the current tab and the index state, then invoked
    // with the bar's scope.
    Scaffold(bottomBar = { NavigationBar { NavigationBarItemsContent(tab, tabIdx)(this) } }) { padding ->
        Box(Modifier.padding(padding)) {
            when (tab) {
                // The my-chats shortcut first switches to the Chat tab and then calls
                // onOpenMyChats, so Chat is already selected when that callback runs.
                NavTab.Dashboard -> Dashboard(onOpenInbox, onNewTask, {
                    tabIdx.value = NavTab.Chat.ordinal
                    onOpenMyChats()
                }, onOpenAssistant)
                // Task clicks become a task route through onOpenChatKey, so task 42 opens
                // "task/42".
                NavTab.Tasks -> TasksScreen(onTaskClick = { onOpenChatKey("task/$it") }, onNewTask = onNewTask)
                // The More tab's section clicks use the same onOpenChatKey as task clicks.
                NavTab.More -> SectionsList(onOpenChatKey)
                NavTab.Chat -> ChatListScreen(onOpenChat, onNewChat, onNewGroup)
                NavTab.Profile -> ProfileScreen()
            }
        }
    }
}

/**
 * Keys must be unique across all groups, because SectionsList uses them as keys in a single
 * LazyColumn, and a duplicate key there throws.
 */
private val sectionGroups = listOf(
    SectionGroup("Работа", listOf(
        SectionItem("news", "Новости", "Лента компании", Icons.Default.Newspaper),
        SectionItem("projects", "Проекты", "Проекты и их задачи", Icons.Default.Work),
        SectionItem("calendar", "Календарь", "События и встречи", Icons.Default.CalendarMonth),
        SectionItem("notifications", "Уведомления", "Входящие", Icons.Default.Notifications),
    )),
    SectionGroup("Финансы", listOf(
        SectionItem("invoices", "Счета", "Счета по статусам", Icons.Default.Receipt),
        SectionItem("budget", "Бюджет", "Статьи и транзакции", Icons.Default.AccountBalance),
        SectionItem("reports", "Отчёты", "Эффективность и недельный отчёт", Icons.Default.BarChart),
    )),
    SectionGroup("Команда", listOf(
        SectionItem("users", "Сотрудники", "Поиск по сотрудникам", Icons.Default.People),
        SectionItem("learning", "Обучение", "Курсы и тесты", Icons.Default.School),
        SectionItem("assistant", "ИИ-ассистент", "Вопросы ассистенту", Icons.Default.SmartToy),
    )),
)

/** The "Разделы" tab: a click opens the item's route. */
@Composable
fun SectionsList(onOpenKey: (String) -> Unit) {
    // Each group adds an unkeyed title item, then its entries keyed by key. A click passes that
    // key, such as "budget", to onOpenKey.
    LazyColumn(Modifier.fillMaxSize()) {
        sectionGroups.forEach { group ->
            item { Text(group.title, style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(16.dp, 12.dp)) }
            items(group.items, key = { it.key }) { s ->
                ListItem(
                    headlineContent = { Text(s.title) },
                    supportingContent = { Text(s.subtitle) },
                    leadingContent = { Icon(s.icon, null) },
                    modifier = Modifier.clickable { onOpenKey(s.key) },
                )
            }
        }
    }
}
