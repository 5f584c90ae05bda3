/*
 * Declares a shared callback that has no effect when it is called.
 */
package app.settings

val NoOpReset: () -> Unit = {}
