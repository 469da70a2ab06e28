/*
 * Click handler that, in the given scope, approves the deadline request by its id through
 * tasksRepo. It then increments a shared counter, so any state reader keyed on that counter
 * reloads after the approval call returns.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.DeadlineRequest

internal class ApproveDeadlineAction(
    private val scope: CoroutineScope,
    private val app: EkstraApp,
    private val request: DeadlineRequest,
    private val refreshTickState: MutableState<Int>
): Function0<Unit> {

    override operator fun invoke() {
        scope.launch() {
            app.tasksRepo.approveDeadline(request.id)
            refreshTickState.value = refreshTickState.value + 1
        }
    }
}
