package ru.solririo.platform.ui.screens

// Maps an item index to the key computed for the item at that index
class NotificationKeyAt(private val key: (Any?) -> Any, private val items: List<Any?>) : ((Int) -> Any) {
    override fun invoke(i: Int): Any = key(items[i])
}
