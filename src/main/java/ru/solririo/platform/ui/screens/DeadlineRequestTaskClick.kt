/*
 * Opens a deadline request's task by passing its taskId, not the request's own id.
 */
package ru.solririo.platform.ui.screens

import ru.solririo.platform.data.model.DeadlineRequest

internal class DeadlineRequestTaskClick(
    private val onTaskClick: Function1<Int, Unit>,
    private val request: DeadlineRequest
): Function0<Unit> {

    override operator fun invoke() {
        onTaskClick.invoke(request.taskId)
    }
}
