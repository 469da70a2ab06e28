/*
 * Shows budget data in two modes driven by the article state. With no article picked, it shows an
 * overview card plus article cards; with one picked, it shows that article's transactions. One
 * effect loads the overview and articles once, and another reloads transactions each time the pick
 * changes. Loading is checked first, then error, then article, so any error replaces all content.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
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
import ru.solririo.platform.data.model.BudgetArticle
import ru.solririo.platform.data.model.BudgetTransaction

/** Budget: the overview (plan / fact / remaining), its articles, and an opened article's transactions. */
@Composable
fun BudgetScreen(onBack: () -> Unit) {
    val app = LocalContext.current.applicationContext as EkstraApp
    // The overview is an untyped JSON map; plan, fact, remaining and currency are read from it by
    // key below.
    var overview by remember { mutableStateOf<Map<String, Any?>?>(null) }
    var articles by remember { mutableStateOf<List<BudgetArticle>>(emptyList()) }
    var article by remember { mutableStateOf<BudgetArticle?>(null) }
    var transactions by remember { mutableStateOf<List<BudgetTransaction>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }

    // The two requests run one after the other, and loading becomes false only after both return;
    // if both fail, error keeps the articles message.
    LaunchedEffect(Unit) {
        app.sectionsRepo.budgetOverview().onSuccess { overview = it }.onFailure { error = it.localizedMessage }
        app.sectionsRepo.budgetArticles().onSuccess { articles = it }.onFailure { error = it.localizedMessage }
        loading = false
    }
    // Keyed on article, so it reruns on each pick and on going back to null; clearing first stops
    // the previous article's rows from showing under the new title.
    LaunchedEffect(article) {
        transactions = emptyList()
        article?.let { a -> app.sectionsRepo.budgetTransactions(a.id).onSuccess { transactions = it }.onFailure { error = it.localizedMessage } }
    }
    // Null when the overview has not loaded, lacks a currency key, or holds a non-string there;
    // this one value formats every amount on the screen.
    val currency = overview?.get("currency") as? String

    Scaffold(topBar = {
        // Back first closes an opened article, then leaves the screen.
        TopAppBar(title = { Text(article?.name ?: "Бюджет") }, navigationIcon = { BackIconButton { if (article != null) article = null else onBack() } })
    }) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            when {
                loading -> LoadingBox()
                // error is a delegated var, so Kotlin cannot smart-cast it, and the !! is needed.
                error != null -> ErrorBox(error!!)
                article != null -> LazyColumn(contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Transactions are cleared when an article opens, so this empty text also
                    // shows while that article's request is still running.
                    if (transactions.isEmpty()) item { Text("Нет операций", color = MaterialTheme.colorScheme.onSurfaceVariant) }
                    items(transactions) { t ->
                        Card(Modifier.fillMaxWidth()) {
                            Column(Modifier.padding(12.dp)) {
                                Text(formatMoney(t.amount, currency), fontWeight = FontWeight.SemiBold)
                                // Null parts are dropped before joining: a comment Аренда with no
                                // period gives just Аренда, and both null gives an empty line.
                                Text(listOfNotNull(t.comment, t.period).joinToString(" · "), style = MaterialTheme.typography.bodySmall)
                            }
                        }
                    }
                }
                else -> LazyColumn(contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    overview?.let { o ->
                        item {
                            Card(Modifier.fillMaxWidth()) {
                                Column(Modifier.padding(14.dp)) {
                                    Text("Бюджет компании", style = MaterialTheme.typography.titleMedium)
                                    // Values are cast to Number, so both Int and Double work; a
                                    // missing or non-numeric key becomes null.
                                    PlanFact((o["plan"] as? Number)?.toDouble(), (o["fact"] as? Number)?.toDouble(), (o["remaining"] as? Number)?.toDouble(), currency)
                                }
                            }
                        }
                    }
                    // Tapping a card sets article, which switches the title and the body and
                    // starts the transaction load.
                    items(articles) { a ->
                        Card(Modifier.fillMaxWidth().clickable { article = a }) {
                            Column(Modifier.padding(12.dp)) {
                                Text(a.name, fontWeight = FontWeight.SemiBold)
                                PlanFact(a.plan, a.fact, a.remaining, currency)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Three labelled lines; null amounts are passed to formatMoney unchanged.
 */
@Composable
private fun PlanFact(plan: Double?, fact: Double?, remaining: Double?, currency: String?) {
    Text("План: ${formatMoney(plan, currency)}", style = MaterialTheme.typography.bodyMedium)
    Text("Факт: ${formatMoney(fact, currency)}", style = MaterialTheme.typography.bodyMedium)
    Text("Остаток: ${formatMoney(remaining, currency)}", style = MaterialTheme.typography.bodyMedium)
}
