package app.feed

internal class StateCollectorEffect(
    private val viewModel: FeedViewModel,
) {
    suspend fun run() {
        // Last event seen by the collector, kept across emissions
        var lastEvent: LikeEvent? = null
        LikeEventBus.events.collect { event ->
            if (event != lastEvent) {
                lastEvent = event
                viewModel.onLikeEvent(event)
            }
        }
    }
}
