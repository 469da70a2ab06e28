/*
 * Declares three module-internal stages, ordered by ordinal: Slides, Test, Done.
 */
package ru.solririo.platform.ui.screens

internal enum class Phase { Slides, Test, Done }
