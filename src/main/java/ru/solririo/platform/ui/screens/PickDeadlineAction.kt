/*
 * Wraps pickDate so that opening the deadline picker can be passed as a click callback.
 */
package ru.solririo.platform.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState

internal fun PickDeadlineAction(
    ctx: Context,
    deadline: MutableState<String?>,
): () -> Unit = {
    pickDate(ctx, deadline)
}
