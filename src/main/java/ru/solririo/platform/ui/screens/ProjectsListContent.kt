/*
 * Renders the projects held in listState as full-width clickable cards in a lazy list. Each card's
 * click goes through a remembered ProjectCardClick built from onProjectClick and that project, and
 * ProjectCardContent draws the card's body.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import ru.solririo.platform.data.model.Project

internal class ProjectsListContent(
    private val listState: MutableState<List<Project>>,
    private val onProjectClick: (Int) -> Unit,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // Read once per invocation, so every item takes its project from this one snapshot of the
        // list.
        val list = listState.value
        scope.items(list) { project ->
            // The click handler is rebuilt only when the callback or the project changes
            val onClick = remember(onProjectClick, project) {
                ProjectCardClick(onProjectClick, project)
            }
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onClick),
                content = { ProjectCardContent(project)(this) }
            )
        }
    }
}
