/*
 * Closes the menu, then calls onUnpin if isPinned was true at construction, otherwise onPin, so
 * exactly one of them runs.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState

internal class PinToggleAction(
  private val isPinned: Boolean,
  private val onUnpin: () -> Unit,
  private val onPin: () -> Unit,
  private val menuOpen: MutableState<Boolean>,
) : () -> Unit {
  override operator fun invoke() {
    menuOpen.value = false
    if (isPinned) onUnpin.invoke() else onPin.invoke()
  }
}
