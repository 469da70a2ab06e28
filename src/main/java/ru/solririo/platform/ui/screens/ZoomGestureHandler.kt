/*
 * Applies pinch zoom and pan to the shared scale and offset state, ignoring centroid and rotation.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlin.ranges.coerceIn

internal class ZoomGestureHandler(
  private val scale: MutableState<Float>,
  private val offX: MutableState<Float>,
  private val offY: MutableState<Float>,
) : (Offset, Offset, Float, Float) -> Unit {
  override operator fun invoke(
    centroid: Offset,
    pan: Offset,
    zoom: Float,
    rotation: Float,
  ) {
    // Scale is multiplied by zoom and clamped to 1..6, so 4 * 2 = 8 becomes 6 and 1 * 0.5 becomes
    // 1.
    scale.value = (scale.value * zoom).coerceIn(1f, 6f)
    // Pan only moves the image while zoomed; at exactly 1x the offsets return to zero.
    if (scale.value > 1f) {
      offX.value += pan.x
      offY.value += pan.y
    } else {
      offX.value = 0f
      offY.value = 0f
    }
  }
}
