/*
 * Holds a private lambda taking no arguments that does nothing when called.
 */
package app.settings

private val NoOpActionE: () -> Unit = {}
