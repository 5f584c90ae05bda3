/*
 * A shared no-argument action whose call does nothing.
 */
package app.settings

object NoOpAction2 : () -> Unit {
  override fun invoke() {}
}
