/*
 * Holds a function that takes a string and does nothing with it.
 */
package app.feed

val StringConsumer: (String) -> Unit = {}
