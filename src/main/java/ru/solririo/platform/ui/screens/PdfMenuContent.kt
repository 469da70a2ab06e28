/*
 * The items of the PDF export dropdown: by department, by status and by priority. Each item takes
 * its label from PdfMenuTexts. Its click handler is built from the context, the menu's open flag
 * and the task list state.
 */
package ru.solririo.platform.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import ru.solririo.platform.data.model.Task

// Items of the PDF dropdown menu.
internal class PdfMenuContent(
    private val ctxLocal: Context,
    private val pdfMenuState: MutableState<Boolean>,
    private val listState: MutableState<List<Task>>
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override operator fun invoke(menuScope: ColumnScope) {
        // The handler objects are created anew on every composition of the menu, each with the
        // same three arguments.
        DropdownMenuItem(
            text = PdfMenuTexts.byDepartment,
            onClick = ExportPdfByDepartment(ctxLocal, pdfMenuState, listState),
        )
        DropdownMenuItem(
            text = PdfMenuTexts.byStatus,
            onClick = ExportPdfByStatus(ctxLocal, pdfMenuState, listState),
        )
        DropdownMenuItem(
            text = PdfMenuTexts.byPriority,
            onClick = ExportPdfByPriority(ctxLocal, pdfMenuState, listState),
        )
    }
}
