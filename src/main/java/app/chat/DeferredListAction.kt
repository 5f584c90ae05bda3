/*
 * Plays target within a queue, but only when forced is false and threshold is null.
 */
package app.chat

class DeferredListAction(
    private val threshold: Float?,
    private val forced: Boolean,
    private val target: VoiceItem,
    private val source: TitledAction?,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        if (!forced && threshold == null) {
            @Suppress("UNCHECKED_CAST")
            val list = source?.action?.invoke() as? List<VoiceItem> ?: listOf(target)
            VoicePlayer.playItem(target, list)
        }
    }
}
