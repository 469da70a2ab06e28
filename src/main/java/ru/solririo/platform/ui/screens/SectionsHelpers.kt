/*
 * Shared Compose building blocks for screen states (a centered spinner, an error-colored padded
 * message and a centered muted empty message) and string formatters for timestamps and money
 * amounts.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.math.abs

@Composable
fun LoadingBox() {
    Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
}

@Composable
fun ErrorBox(error: String) {
    Text(
        text = error,
        color = MaterialTheme.colorScheme.error,
        modifier = Modifier.padding(16.dp),
    )
}

@Composable
fun EmptyBox(text: String) {
    Box(Modifier.fillMaxSize(), Alignment.Center) {
        Text(
            text = text,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * Keeps the first 16 characters, so a value shaped like yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd
 * HH:mm without seconds; null or blank input yields an empty string.
 */
fun formatDateTime(s: String?) = s?.takeIf { it.isNotBlank() }?.take(16)?.replace('T', ' ') ?: ""

/** "1 629 259 ₽" style money formatting; grouping commas become plain spaces, amounts below 1000 keep two decimals. */
internal fun formatMoney(v: Double?, currency: String? = "₽"): String {
    if (v == null) return "—"
    // The threshold uses abs, so -1500.0 also takes the grouped, no-decimals branch, while 999.5
    // stays on the two-decimal branch.
    val amount = if (abs(v) >= 1000) "%,.0f".format(v).replace(',', ' ') else "%.2f".format(v)
    return "$amount ${currency ?: "₽"}"
}
