package ru.solririo.platform.ui.screens

/**
 * A titled list of section items, private so only this file can use it.
 */
private data class SectionGroup(val title: String, val items: List<SectionItem>)
