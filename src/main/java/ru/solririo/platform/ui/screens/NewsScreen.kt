/*
 * Shows the news feed. News is loaded once through sectionsRepo.news() when the screen appears.
 * The screen then shows a loading box, an error box, an empty message or a list, in that order of
 * precedence. The list is built by NewsListContent from listState. NewsCard renders one item: its
 * title, an optional body and an author/date line.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.News

@Composable
fun NewsScreen(onBack: () -> Unit) {
    val app = LocalContext.current.applicationContext as EkstraApp
    val listState = remember { mutableStateOf<List<News>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }

    // loading is cleared after both success and failure, and nothing retries. A failure therefore
    // leaves listState empty and shows the error.
    LaunchedEffect(Unit) {
        app.sectionsRepo.news()
            .onSuccess { listState.value = it }
            .onFailure { error = it.localizedMessage }
        loading = false
    }

    Scaffold(topBar = { TopAppBar(title = { Text("Новости") }, navigationIcon = { NewsBackButtonContent(onBack)() }) }) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            // The branch order is the precedence: while loading nothing else shows, and an error
            // hides the empty message.
            when {
                loading -> LoadingBox()
                // error is a delegated var, so Kotlin cannot smart-cast it after the null check.
                // That is why the !! is needed here.
                error != null -> ErrorBox(error!!)
                listState.value.isEmpty() -> EmptyBox("Нет новостей")
                else -> LazyColumn(
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    content = remember { NewsListContent(listState) },
                )
            }
        }
    }
}

@Composable
internal fun NewsCard(news: News) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(14.dp)) {
            Text(news.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            news.body?.let { Text(it, Modifier.padding(top = 4.dp), style = MaterialTheme.typography.bodyMedium) }
            Text(
                listOfNotNull(news.authorName, formatDateTime(news.createdAt).ifEmpty { null }).joinToString(" · "),
                Modifier.padding(top = 6.dp),
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
