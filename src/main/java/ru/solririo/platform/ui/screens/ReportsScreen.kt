/*
 * Fetches three report maps from the app's sections repository and shows the one picked by a tab
 * as an indented label/value tree. ReportsScreen loads all three once, then shows a loading,
 * error, empty or data view. JsonView and JsonRow walk nested maps recursively, and humanLabel
 * turns raw keys into display labels.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ru.solririo.platform.EkstraApp

@Composable
fun ReportsScreen(onBack: () -> Unit) {
    val app = LocalContext.current.applicationContext as EkstraApp
    var tab by remember { mutableStateOf(0) }
    var my by remember { mutableStateOf<Map<String, Any?>?>(null) }
    var overview by remember { mutableStateOf<Map<String, Any?>?>(null) }
    var weekly by remember { mutableStateOf<Map<String, Any?>?>(null) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }

    // Keyed on Unit, this runs once when the screen enters composition. The three calls run one
    // after another, so loading stays true until all of them finish.
    LaunchedEffect(Unit) {
        val s = app.sectionsRepo
        // Only a failure of this first call sets error. If either of the other two calls fails,
        // its map stays null and that tab shows the empty box.
        s.myEfficiency().onSuccess { my = it }.onFailure { error = it.localizedMessage }
        s.efficiencyOverview().onSuccess { overview = it }
        s.weeklyReport().onSuccess { weekly = it }
        loading = false
    }

    Scaffold(topBar = {
        TopAppBar(title = { Text("Отчёты и аналитика") }, navigationIcon = {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) }
        })
    }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            TabRow(selectedTabIndex = tab) {
                listOf("Моя эффект.", "Обзор", "Недельный").forEachIndexed { i, t ->
                    Tab(selected = tab == i, onClick = { tab = i }, text = { Text(t) })
                }
            }
            // Tab 0 maps to my and 1 to overview. Any other index falls through to weekly.
            val data = when (tab) { 0 -> my; 1 -> overview; else -> weekly }
            when {
                // The branch order matters. Once error is set, it hides every tab, even tabs whose
                // data did load.
                loading -> LoadingBox()
                error != null -> ErrorBox(error!!)
                data == null -> EmptyBox("Нет данных")
                else -> Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(12.dp)) {
                    JsonView(data)
                }
            }
        }
    }
}

@Composable
private fun JsonView(map: Map<String, Any?>) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(14.dp)) {
            map.forEach { (k, v) -> JsonRow(k, v, 0) }
        }
    }
}

@Composable
private fun JsonRow(key: String, value: Any?, depth: Int) {
    // Each nesting level adds 12dp of indent, so depth 2 is indented by 24dp.
    val indent = (depth * 12).dp
    // A map becomes a heading followed by its entries, a list shows only its size, and any other
    // value becomes one label/value row.
    when (value) {
        is Map<*, *> -> {
            Text(humanLabel(key), Modifier.padding(start = indent, top = 6.dp, bottom = 2.dp), style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
            // Keys go through toString, so maps with non-string keys still render. Each child sits
            // one level deeper.
            value.forEach { (k, v) -> JsonRow(k.toString(), v, depth + 1) }
        }
        is List<*> -> Text("${humanLabel(key)}: ${value.size}", Modifier.padding(start = indent, top = 2.dp, bottom = 2.dp), style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Medium)
        else -> Row(Modifier.fillMaxWidth().padding(start = indent, top = 2.dp, bottom = 2.dp), verticalAlignment = Alignment.Top) {
            Text(humanLabel(key) + ":", Modifier.widthIn(min = 140.dp), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // A null value is shown as a dash rather than the text "null".
            Text(value?.toString() ?: "—", style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Medium)
        }
    }
}

/**
 * Underscores become spaces, and the filter drops the empty pieces left by repeated separators.
 * For example, "avg__time" splits into "avg", "", "time", which becomes the two words "avg" and
 * "time". Each remaining word then passes through HumanLabelTransform before the words are joined
 * with single spaces.
 */
private fun humanLabel(s: String) = s.replace('_', ' ').split(' ').filter { it.isNotEmpty() }.joinToString(" ", transform = HumanLabelTransform)
