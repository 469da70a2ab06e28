/*
 * Renders the inside of one project card: the name, an optional description and a meta line. The
 * meta line joins the status, department, deadline and task progress, skipping missing values.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ru.solririo.platform.data.model.Project

// Content of one project card in the list.
internal class ProjectCardContent(
    private val project: Project,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(card: ColumnScope) {
        // Padding is set on each text rather than on a wrapping column. The first text takes the
        // top padding and the last text takes the bottom padding.
        Text(project.name, Modifier.padding(start = 14.dp, top = 14.dp, end = 14.dp),
            style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        project.description?.let { Text(it, Modifier.padding(horizontal = 14.dp), style = MaterialTheme.typography.bodyMedium) }
        // Null parts are dropped before joining. For example, status "active", no department, no
        // deadline, taskCount 10 and completedCount null give "active · задач: 0/10". A null
        // taskCount drops the progress part even when completedCount is set.
        Text(
            listOfNotNull(
                project.status,
                project.departmentName,
                project.deadline?.let { "до ${formatDateTime(it)}" },
                project.taskCount?.let { "задач: ${project.completedCount ?: 0}/$it" },
            ).joinToString(" · "),
            Modifier.padding(start = 14.dp, end = 14.dp, bottom = 14.dp, top = 4.dp),
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
