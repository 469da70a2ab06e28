/*
 * Feeds the filtered users to a lazy list by index. Each row is drawn by UserRowContent, and the
 * content type comes from UserContentTypeAt with UserNoContentType, so every row's type is null.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import ru.solririo.platform.data.model.User

// Emits one lazy list item per filtered user, without explicit keys.
internal class UsersListContent(
    private val filtered: List<User>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.items(
            filtered.size,
            null,
            UserContentTypeAt(UserNoContentType, filtered),
            { index -> UserRowContent(filtered)(this, index) },
        )
    }
}
