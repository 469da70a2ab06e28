/*
 * Key function that returns null for whatever item it receives.
 */
package ru.solririo.platform.ui.screens

internal object NullItemKey : (Any) -> Any? {
    override fun invoke(p1: Any): Any? = null
}
