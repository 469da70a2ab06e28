package ru.solririo.platform.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("ktlint:standard:property-naming", "UNCHECKED_CAST")
public object ChatListIcons {
    /**
     * Created once and reused on every recomposition; false leaves the wrapper untracked, since
     * the icon reads no changing state.
     */
    internal val newGroupIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
        81206520,
        false,
        ChatListNewGroupIcon.icon,
    ) as Function2<Composer, Int, Unit>

    /**
     * Its key must stay distinct from newGroupIcon's so the two wrappers keep separate groups.
     */
    internal val newChatIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1117664600,
        false,
        ChatListNewChatIcon.icon,
    ) as Function2<Composer, Int, Unit>
}
