/*
 * Shows invoices filtered by status tab, loading each tab's list through the app's sections
 * repository and drawing it as cards. InvoicesScreen keeps the list, a loading flag, an error
 * message and the selected status key in remembered state. Changing the tab restarts the load
 * effect, which clears the error and raises the loading flag before the request and lowers it
 * afterwards. Each invoice goes to InvoiceCard, which puts InvoiceStatusChip beside the title to
 * turn the status string into a coloured label.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.Invoice

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InvoicesScreen(onBack: () -> Unit) {
    // The cast throws ClassCastException if the application object is not an EkstraApp.
    val app = LocalContext.current.applicationContext as EkstraApp
    var invoices by remember { mutableStateOf<List<Invoice>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    // Holds the status key that is both sent to the repository and matched against the tab list;
    // the first load is for "pending".
    var tab by remember { mutableStateOf("pending") }

    // Keyed on tab, so picking another tab cancels any load still running and starts a new one.
    // The old list stays in invoices until a success replaces it, but it is hidden while loading
    // is true.
    LaunchedEffect(tab) {
        loading = true
        error = null
        app.sectionsRepo.invoices(tab)
            .onSuccess { invoices = it }
            .onFailure { error = it.localizedMessage }
        // If the effect is cancelled by a tab change this line is skipped, which does no harm
        // because the new effect sets loading to true again.
        loading = false
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Мои счета") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, null) }
                },
            )
        },
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            // Each pair is a status key and its tab label; list order fixes the tab index, so
            // "paid" is index 3.
            val tabs = listOf("pending" to "На согласовании", "approved" to "Одобренные", "rejected" to "Отклонённые", "paid" to "Оплаченные")
            ScrollableTabRow(
                selectedTabIndex = tabs.indexOfFirst { it.first == tab }.coerceAtLeast(0),
                edgePadding = 8.dp,
            ) {
                tabs.forEach { (v, label) ->
                    Tab(
                        selected = tab == v,
                        onClick = { tab = v },
                        text = { Text(label) },
                    )
                }
            }

            when {
                // Branch order matters: loading hides any error or list, and an error hides an
                // empty or stale list.
                loading -> LoadingBox()
                // The !! is needed because a delegated var cannot be smart-cast after the null
                // check.
                error != null -> ErrorBox(error!!)
                invoices.isEmpty() -> EmptyBox("Нет счетов")
                else -> LazyColumn(
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    items(invoices) { inv -> InvoiceCard(inv) }
                }
            }
        }
    }
}

@Composable
private fun InvoiceCard(inv: Invoice) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A missing title falls back to the id, so id 42 shows "Счёт #42". The weight lets
                // the title take the free width and pushes the chip to the right.
                Text(inv.title ?: "Счёт #${inv.id}", fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                inv.status?.let { InvoiceStatusChip(it) }
            }
            inv.legalEntity?.let {
                Spacer(Modifier.height(4.dp))
                Text(it, style = MaterialTheme.typography.bodyMedium)
            }
            inv.description?.let {
                Spacer(Modifier.height(2.dp))
                // Only the first 160 characters are shown, cut with no ellipsis.
                Text(it.take(160), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Spacer(Modifier.height(8.dp))
            Row {
                inv.creatorName?.let {
                    Text("От: $it", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                // This spacer keeps the accountant name at the right edge even when there is no
                // creator name.
                Spacer(Modifier.weight(1f))
                inv.accountantName?.let {
                    Text("Бух: $it", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            // The reason appears only when the status is exactly "rejected" and the reason is not
            // blank.
            if (inv.status == "rejected" && !inv.rejectReason.isNullOrBlank()) {
                Spacer(Modifier.height(6.dp))
                Text("Причина: ${inv.rejectReason}",
                    style = MaterialTheme.typography.bodySmall, color = Color(0xFFEF4444))
            }
        }
    }
}

@Composable
private fun InvoiceStatusChip(status: String) {
    // Unknown statuses are shown as the raw string in the theme's muted colour, so "draft" is
    // displayed as "draft".
    val (label, color) = when (status) {
        "pending" -> "ожидает" to Color(0xFFEAB308)
        "rejected" -> "отклонён" to Color(0xFFEF4444)
        "paid" -> "оплачен" to Color(0xFF22C55E)
        "approved" -> "одобрен" to Color(0xFF3B82F6)
        else -> status to MaterialTheme.colorScheme.onSurfaceVariant
    }
    Text(label, color = color, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelMedium)
}
