package ru.solririo.platform.ui.screens

/**
 * Each title is display text; private, so usable only inside this file.
 */
private enum class AssignMode(val title: String) { Self("Себе"), Dept("Отделу"), User("Сотруднику") }
