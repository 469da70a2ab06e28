/*
 * A no-op () -> Unit callback; invoking it has no effect.
 */
package ru.solririo.platform.ui.screens

internal object MessageBubbleNoDelete : () -> Unit {
  override operator fun invoke() {}
}
