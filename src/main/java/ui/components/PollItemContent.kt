/*
 * Captures the full argument list of postDetailLayout so it can be called again later with a
 * Composer, in the form of a two-argument Lambda object.
 */
package ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import api.FeedItem
import kotlin.jvm.internal.Lambda

/**
 * The arity of 2 in the Lambda super call matches the (Composer, Int) function type that the class
 * implements.
 */
class PollItemContent(
    val item: FeedItem,
    val title: String,
    val subtitle: String,
    val description: String,
    val isSelected: Boolean,
    val isEnabled: Boolean,
    val showDivider: Boolean,
    val maxLines: Int,
    val showBadge: Boolean,
    val badgeCount: Int,
    val isExpanded: Boolean,
    val alpha: Float,
    val onClick: () -> Unit,
    val onLongClick: () -> Unit,
    val onPollClick: () -> Unit,
    val onVoteClick: () -> Unit,
    val onShareClick: () -> Unit,
    val onReportClick: () -> Unit,
    val onMenuClick: () -> Unit,
    val onItemClick: (FeedItem) -> Unit,
    val isLoading: Boolean,
    val onRetry: () -> Unit,
    val content: @Composable () -> Unit,
    val changedFlags: Int,
    val changedFlags2: Int,
    val changedFlags3: Int,
    val defaultFlags: Int
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    /**
     * The changed argument is ignored, so only the captured flags decide what postDetailLayout
     * receives.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // Bit 0 is set on the first flag word only, then each changedFlags word goes through
        // updateChangedFlags, while defaultFlags is passed exactly as captured.
        postDetailLayout(item, title, subtitle, description, isSelected, isEnabled, showDivider, maxLines, showBadge, badgeCount, isExpanded, alpha, onClick, onLongClick, onPollClick, onVoteClick, onShareClick, onReportClick, onMenuClick, onItemClick, isLoading, onRetry, content, composer, updateChangedFlags(changedFlags or 1), updateChangedFlags(changedFlags2), updateChangedFlags(changedFlags3), defaultFlags)
    }
}
