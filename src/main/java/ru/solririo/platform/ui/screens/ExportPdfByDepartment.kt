package ru.solririo.platform.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import ru.solririo.platform.data.model.Task
import ru.solririo.platform.util.TasksPdfExporter

// PDF menu item: closes the menu and shares the shown tasks grouped by department.
internal class ExportPdfByDepartment(
    private val ctxLocal: Context,
    private val pdfMenuState: MutableState<Boolean>,
    private val listState: MutableState<List<Task>>
) : () -> Unit {

    override fun invoke() {
        pdfMenuState.value = false
        TasksPdfExporter.exportAndShare(ctxLocal, listState.value, TasksPdfExporter.GroupBy.Department)
    }
}
