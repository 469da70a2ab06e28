package ru.solririo.platform.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import ru.solririo.platform.data.model.User

// Emits one lazy list item per filtered user, without explicit keys.
internal class UsersScreenUsersScreenClosure3x1x3(
    private val filtered: List<User>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        val users = filtered
        val contentType = UsersScreenUsersScreenInvokeInlinedItemsDefaultClosure3x1x3x1
        lazyColumn.items(
            users.size,
            null,
            UsersScreenUsersScreenInvokeInlinedItemsDefaultClosure3x1x3x3(contentType, users),
            { index -> UsersScreenUsersScreenInvokeInlinedItemsDefaultClosure3x1x3x4(users)(this, index) },
        )
    }
}
