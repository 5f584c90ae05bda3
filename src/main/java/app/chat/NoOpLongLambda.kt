/*
 * Provides a shared do-nothing callback for handlers that take a Long.
 */
package app.chat

val NoOpLongLambda: (Long) -> Unit = { }
