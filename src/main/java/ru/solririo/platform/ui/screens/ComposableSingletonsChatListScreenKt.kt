package ru.solririo.platform.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("ktlint:standard:property-naming", "UNCHECKED_CAST")
public object ComposableSingletonsChatListScreenKt {
    /**
     * Created once and reused on every recomposition; false leaves the wrapper untracked, since
     * the icon reads no changing state.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
        81206520,
        false,
        ComposableSingletonsChatListScreenKt1.lambda1,
    ) as Function2<Composer, Int, Unit>

    /**
     * Its key must stay distinct from lambda_1's so the two wrappers keep separate groups.
     */
    internal val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1117664600,
        false,
        ComposableSingletonsChatListScreenKt2.lambda2,
    ) as Function2<Composer, Int, Unit>
}
