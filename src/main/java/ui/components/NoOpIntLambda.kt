/*
 * Singleton Int callback that ignores its argument, usable as a default handler.
 */
package ui.components

private object NoOpIntLambda : (Int) -> Unit {
  override fun invoke(value: Int) = Unit
}
