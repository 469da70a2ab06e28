/*
 * Ignores the given index; a no-op (Int) -> Unit callback.
 */
package ru.solririo.platform.ui.screens

internal object MessageBubbleIndexCallback : (Int) -> Unit {
  override operator fun invoke(index: Int) {}
}
