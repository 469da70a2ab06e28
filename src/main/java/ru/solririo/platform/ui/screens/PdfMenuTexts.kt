/*
 * Holds the three composable labels of the PDF menu as fixed lambdas, so PdfMenuContent reuses the
 * same instances on every composition.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Texts of the PDF menu items.
internal object PdfMenuTexts {
    val byDepartment: @Composable () -> Unit = { Text("PDF по отделам") }
    val byStatus: @Composable () -> Unit = { Text("PDF по статусам") }
    val byPriority: @Composable () -> Unit = { Text("PDF по приоритетам") }
}
