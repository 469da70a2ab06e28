/*
 * Forwards a single tap to onTap and discards the tap position.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.ui.geometry.Offset

internal class ZoomTapHandler(private val onTap: () -> Unit) : (Offset) -> Unit {
  override operator fun invoke(position: Offset) {
    onTap.invoke()
  }
}
