/*
 * Composable content that renders a Text label chosen from two fixed strings by isPinned.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class PinnedLabelText(private val isPinned: Boolean) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    Text(text = if (isPinned) "Открепить" else "Закрепить")
  }
}
