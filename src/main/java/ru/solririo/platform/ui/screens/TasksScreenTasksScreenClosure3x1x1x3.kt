package ru.solririo.platform.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import ru.solririo.platform.data.model.Task

// Items of the PDF dropdown menu.
internal class TasksScreenTasksScreenClosure3x1x1x3(
    private val ctxLocal: Context,
    private val pdfMenuState: MutableState<Boolean>,
    private val listState: MutableState<List<Task>>
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override operator fun invoke(menuScope: ColumnScope) {
        DropdownMenuItem(
            text = `ComposableSingletons$TasksScreenKt`.lambda_3,
            onClick = TasksScreenTasksScreenClosure3x1x1x3x1(ctxLocal, pdfMenuState, listState),
        )
        DropdownMenuItem(
            text = `ComposableSingletons$TasksScreenKt`.lambda_4,
            onClick = TasksScreenTasksScreenClosure3x1x1x3x2(ctxLocal, pdfMenuState, listState),
        )
        DropdownMenuItem(
            text = `ComposableSingletons$TasksScreenKt`.lambda_5,
            onClick = TasksScreenTasksScreenClosure3x1x1x3x3(ctxLocal, pdfMenuState, listState),
        )
    }
}
