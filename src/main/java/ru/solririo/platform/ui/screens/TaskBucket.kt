/*
 * Holds one keyed, titled and colored group of tasks for display.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.ui.graphics.Color
import ru.solririo.platform.data.model.Task

internal data class TaskBucket(
    val key: String,
    val title: String,
    val color: Color,
    val tasks: List<Task>,
)
