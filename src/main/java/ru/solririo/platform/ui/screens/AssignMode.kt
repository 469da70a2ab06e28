package ru.solririo.platform.ui.screens

/**
 * Each title is display text.
 */
internal enum class AssignMode(val title: String) { Self("Себе"), Dept("Отделу"), User("Сотруднику") }
