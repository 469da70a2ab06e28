package ru.solririo.platform.ui.screens

import ru.solririo.platform.data.model.DeadlineRequest

// Stable list key for a deadline request row.
internal class DeadlineRequestKey(
    private val deadlineReqs: List<DeadlineRequest>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return "dl-${deadlineReqs[index].id}"
    }
}
