/*
 * Sealed set of feed rows: a message, a date separator with a label, or an unread separator
 * carrying a count.
 */
package ru.solririo.platform.ui.screens

import ru.solririo.platform.data.model.Message

internal sealed class FeedItem {
    internal data class Msg(val `m`: Message) : FeedItem()

    internal data class DateSep(val `label`: String) : FeedItem()

    internal data class UnreadSep(val `count`: Int) : FeedItem()
}
