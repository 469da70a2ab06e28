/*
 * A double tap toggles zoom on the shared scale and offset state, and the tap position is ignored.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class ZoomDoubleTapHandler(
  private val scale: MutableState<Float>,
  private val offX: MutableState<Float>,
  private val offY: MutableState<Float>,
) : (Offset) -> Unit {
  override operator fun invoke(position: Offset) {
    // When zoomed in, this resets to 1x and recentres; otherwise it jumps to 2.5x and leaves the
    // offsets unchanged.
    if (scale.value > 1f) {
      scale.value = 1f
      offX.value = 0f
      offY.value = 0f
    } else {
      scale.value = 2.5f
    }
  }
}
