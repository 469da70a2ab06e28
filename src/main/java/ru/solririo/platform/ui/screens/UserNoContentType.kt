package ru.solririo.platform.ui.screens

import ru.solririo.platform.data.model.User

// Default content type of a user row: none.
internal object UserNoContentType : (User) -> Any? {
    override fun invoke(user: User): Any? = null
}
