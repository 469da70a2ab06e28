package ru.solririo.platform.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Texts of the PDF menu items. The TasksScreen function lives in TasksTab.kt, so the compiler's own
// singleton class for it has another name.
@Suppress("ClassName")
internal object `ComposableSingletons$TasksScreenKt` {
    val lambda_3: @Composable () -> Unit = { Text("PDF по отделам") }
    val lambda_4: @Composable () -> Unit = { Text("PDF по статусам") }
    val lambda_5: @Composable () -> Unit = { Text("PDF по приоритетам") }
}
