/*
 * Ignores the given string; a no-op (String) -> Unit callback.
 */
package ru.solririo.platform.ui.screens

internal object MessageBubbleTextCallback : (String) -> Unit {
  override operator fun invoke(it: String) {}
}
