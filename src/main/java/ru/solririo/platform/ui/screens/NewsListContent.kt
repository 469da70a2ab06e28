/*
 * Adds one NewsCard per item in listState, reading its value when the list content is built. Items
 * have no key and a null content type.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import ru.solririo.platform.data.model.News

/** Список новостей в [LazyColumn]. */
internal class NewsListContent(
    private val listState: MutableState<List<News>>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Every index in the item lambda refers to this one snapshot of the list.
        val items = listState.value
        val contentType: (Int) -> Any? = { null }
        lazyColumn.items(
            count = items.size,
            key = null,
            contentType = contentType,
        ) { index -> NewsCard(items[index]) }
    }
}
