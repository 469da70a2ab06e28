package ru.solririo.platform.ui.screens

import androidx.compose.ui.graphics.Color
import ru.solririo.platform.data.model.Task

/**
 * Private at top level, so visible only inside this file.
 */
private data class TaskBucket(
    val key: String,
    val title: String,
    val color: Color,
    val tasks: List<Task>,
)
