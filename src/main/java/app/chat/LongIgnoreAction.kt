/*
 * Accepts a Long callback argument and discards it, doing nothing.
 */
package app.chat

class LongIgnoreAction : (Long) -> Unit {
    override fun invoke(value: Long) {}
}
