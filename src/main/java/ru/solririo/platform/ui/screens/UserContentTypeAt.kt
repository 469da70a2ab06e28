package ru.solririo.platform.ui.screens

import ru.solririo.platform.data.model.User

// Content type by index: the content type of the user at that index.
internal class UserContentTypeAt(
    private val contentType: (User) -> Any?,
    private val users: List<User>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(users[index])
}
