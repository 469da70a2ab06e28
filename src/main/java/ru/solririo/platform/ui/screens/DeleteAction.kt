/*
 * Closes the menu by setting menuOpen to false, then runs onDelete, in that order.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState

internal class DeleteAction(
  private val onDelete: () -> Unit,
  private val menuOpen: MutableState<Boolean>,
) : () -> Unit {
  override operator fun invoke() {
    menuOpen.value = false
    onDelete.invoke()
  }
}
