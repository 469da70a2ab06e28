package ru.solririo.platform.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * UNCHECKED_CAST covers casting each wrapper returned by composableLambdaInstance to a Function2
 * returning Unit.
 */
@Suppress("ktlint:standard:property-naming", "UNCHECKED_CAST")
public object ComposableSingletonsChatProfileScreenKt {
    /**
     * Each entry needs its own fixed key; false leaves the wrapper untracked, as none of these
     * icons reads changing state.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1479726608,
        false,
        ComposableSingletonsChatProfileScreenKt1.lambda1,
    ) as Function2<Composer, Int, Unit>

    internal val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -112199996,
        false,
        ComposableSingletonsChatProfileScreenKt2.lambda2,
    ) as Function2<Composer, Int, Unit>

    internal val lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1538846993,
        false,
        ComposableSingletonsChatProfileScreenKt3.lambda3,
    ) as Function2<Composer, Int, Unit>
}
