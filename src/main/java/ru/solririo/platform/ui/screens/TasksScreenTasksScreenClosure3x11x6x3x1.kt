package ru.solririo.platform.ui.screens

import ru.solririo.platform.data.model.DeadlineRequest

internal class TasksScreenTasksScreenClosure3x11x6x3x1(
    private val onTaskClick: Function1<Int, Unit>,
    private val request: DeadlineRequest
): Function0<Unit> {

    override operator fun invoke() {
        onTaskClick.invoke(request.taskId)
    }
}
