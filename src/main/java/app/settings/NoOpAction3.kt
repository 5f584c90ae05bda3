/*
 * Declares a shared callback that does nothing when it is invoked.
 */
package app.settings

val NoOpBack: () -> Unit = {}
