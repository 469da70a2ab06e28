package ru.solririo.platform.ui.screens

/**
 * A titled list of section items.
 */
internal data class SectionGroup(val title: String, val items: List<SectionItem>)
