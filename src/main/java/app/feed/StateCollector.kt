package app.feed

import kotlinx.coroutines.flow.FlowCollector

/** Mode 0: each set of hidden/removed item ids from the offline cache is taken out of the feed. */
class StateCollector(
    private val viewModel: FeedViewModel,
    private val mode: Int,
) : FlowCollector<Set<Long>> {
    override suspend fun emit(value: Set<Long>) {
        viewModel.removeItems(value)
    }
}
