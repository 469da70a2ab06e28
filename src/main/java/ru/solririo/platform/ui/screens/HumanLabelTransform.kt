/*
 * Callable that capitalises the first character without locale rules; empty strings pass through
 * unchanged.
 */
package ru.solririo.platform.ui.screens

import java.util.Locale

internal object HumanLabelTransform : (String) -> CharSequence {
    override fun invoke(value: String): CharSequence {
        if (value.isEmpty()) return value
        return value.replaceFirstChar { ch -> ch.uppercase(Locale.ROOT) }
    }
}
