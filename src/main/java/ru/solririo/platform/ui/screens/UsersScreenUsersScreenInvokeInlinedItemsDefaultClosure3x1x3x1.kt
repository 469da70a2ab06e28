package ru.solririo.platform.ui.screens

import ru.solririo.platform.data.model.User

// Default content type of a user row: none.
internal object UsersScreenUsersScreenInvokeInlinedItemsDefaultClosure3x1x3x1 : (User) -> Any? {
    override fun invoke(user: User): Any? = null
}
