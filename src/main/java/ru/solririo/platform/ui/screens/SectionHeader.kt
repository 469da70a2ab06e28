package ru.solririo.platform.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import ru.solririo.platform.data.model.DeadlineChangedItem

val ColorOrange = Color(0xFFFF9800)

/** Coloured title of a list section with its count; [emptyState]: nothing above it, so no top gap. */
@Composable
fun SectionHeader(label: String, count: Int, color: Color, emptyState: Boolean) {
    Text(
        "$label · $count",
        color = color,
        style = MaterialTheme.typography.titleSmall,
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = if (emptyState) 8.dp else 20.dp, bottom = 4.dp),
    )
}

/** A task whose deadline was changed: old and new deadline and who changed it. */
@Composable
fun DeadlineChangedRow(item: DeadlineChangedItem, onClick: () -> Unit) {
    ListItem(
        headlineContent = { Text(item.title ?: "#${item.id}") },
        supportingContent = {
            Text(
                "${item.originalDeadlineRu ?: formatDateTime(item.originalDeadline)} → " +
                    "${item.deadlineRu ?: formatDateTime(item.deadline)} · ${item.deadlineChangedByName.orEmpty()}",
            )
        },
        modifier = Modifier.clickable(onClick = onClick),
    )
}
