/*
 * Selectable task list filters, each carrying its Russian display label.
 */
package ru.solririo.platform.ui.screens

internal enum class TasksFilter(val title: String) {
    All("Все"),
    Mine("Мои"),
    Department("Отделы"),
    Approvals("Согласование"),
    ByMe("От меня"),
    Rejected("Отклонённые"),
}
