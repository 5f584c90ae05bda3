/*
 * String callback that ignores its argument and does nothing.
 */
package ui.components

object StringArgLambda : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
