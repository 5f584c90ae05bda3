/*
 * A shared no-argument action whose call does nothing.
 */
package app.settings

object DefaultAction : () -> Unit {
  override fun invoke() {}
}
