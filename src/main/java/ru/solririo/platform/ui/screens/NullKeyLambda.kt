/*
 * A key function that ignores its argument and always returns null.
 */
package ru.solririo.platform.ui.screens

object NullKeyLambda : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
