/*
 * Passes the message's fromUserId to the callback for kind 0 or 1, otherwise its replyToId.
 */
package app.chat

internal class CallbackAction(
    private val callback: Function1<Long, Unit>,
    private val state: ChatMessage,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0, 1 -> callback.invoke(state.fromUserId)
            else -> callback.invoke(state.replyToId)
        }
    }
}
