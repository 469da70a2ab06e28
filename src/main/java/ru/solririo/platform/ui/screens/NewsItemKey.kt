package ru.solririo.platform.ui.screens

/** Ключ элемента списка по индексу. */
internal class NewsItemKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * Index must be within items, and keys must be unique, as LazyColumn requires.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
