/*
 * Launches one of three jobs in the view model's scope when invoked, picked by mode: a list-item
 * job, an action job or a follow-up job; the secondary constructor fixes mode 0.
 */
package app.feed

import androidx.lifecycle.viewModelScope
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.launch

class ViewModelLauncher(
    private val viewModel: FeedViewModel,
    private val item: FeedItem,
    private val mode: Int,
) : Lambda<Unit>(0), Function0<Unit> {

    constructor(item: FeedItem, viewModel: FeedViewModel) : this(viewModel, item, 0)

    override fun invoke() {
        when (mode) {
            0 -> {
                // Items that need a range launch only if both bounds are positive; start 5 with
                // end 0 launches nothing.
                if (!item.requiresRange() || (item.rangeStart > 0 && item.rangeEnd > 0)) {
                    viewModel.viewModelScope.launch(block = ListItem(item, viewModel, null))
                }
            }

            1 -> {
                viewModel.viewModelScope.launch(block = FeedItemActionJob(item, viewModel, null))
            }

            else -> {
                viewModel.viewModelScope.launch(block = FeedItemFollowUpJob(item, viewModel, null))
            }
        }
    }
}
