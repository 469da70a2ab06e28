/*
 * Wraps the back, file and link icon composables as composer-callable lambdas with fixed group
 * keys, each cast to the raw Function2 form that takes a Composer and an Int.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("ktlint:standard:property-naming", "UNCHECKED_CAST")
public object ChatProfileIcons {
    /**
     * The three keys differ so the wrappers keep separate groups, and passing false creates each
     * instance untracked.
     */
    internal val backIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1479726608,
        false,
        ChatProfileBackIcon.icon,
    ) as Function2<Composer, Int, Unit>

    internal val fileIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -112199996,
        false,
        ChatProfileFileIcon.icon,
    ) as Function2<Composer, Int, Unit>

    internal val linkIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1538846993,
        false,
        ChatProfileLinkIcon.icon,
    ) as Function2<Composer, Int, Unit>
}
