/*
 * Renders a feed item's poll as a bordered column with the question and one row per non-blank
 * option, plus percentage bars once a vote exists. Before drawing, any vote stored in
 * SharedStateStore under the poll id is copied onto the item, so it overrides the item's own vote
 * fields. Tapping a row is possible only before voting and while unlocked; it sends the vote in a
 * coroutine. On success the item's counts and selection are updated and onAction receives the
 * item; on failure the lock is released and any stored vote is copied back. The item is changed in
 * place, so callers holding it see the new values.
 */
package ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.model.Post as FeedItem
import app.theme.ComponentSizes
import app.theme.LocalAppColors
import app.theme.Spacing
import kotlinx.coroutines.launch

/**
 * pollId defaults to the item's id, and the vote request and the store lookup both use it.
 */
@Composable
fun PostPollBlock(
    item: FeedItem,
     pollId: Long = item.id,
      onAction: (FeedItem) -> Unit = NoOpItemAction
) {
    // Items without a poll draw nothing.
    if (!item.hasPoll()) return

    val C = LocalAppColors.current
    val scope = rememberCoroutineScope()
    // Keyed on item.id, so a different item starts unlocked; the lock stops further taps while a
    // request is pending.
    var locked by remember(item.id) { mutableStateOf(false) }

    // A vote stored for this poll elsewhere overrides the item's own vote state.
    SharedStateStore.sharedStateMap[pollId]?.let { state ->
        if (!item.hasVoted || item.selectedChoice != state.choice) {
            // The copy runs only when the item has no vote or its choice differs from the stored
            // one, so an item that already matches is left alone.
            item.hasVoted     = true; item.selectedChoice = state.choice
            item.voteCount1   = state.c1; item.voteCount2 = state.c2
            item.voteCount3   = state.c3; item.voteCount4 = state.c4
        }
    }

    // Recomputed when the id or any count changes. Blank options are skipped but keep their fixed
    // index, so filled options 1, 2 and 4 give indexes 1, 2 and 4.
    val choices = remember(item.id, item.voteCount1, item.voteCount2, item.voteCount3, item.voteCount4) {
        buildList {
            if (!item.option1.isBlank()) add(PollChoice(1, item.option1, item.voteCount1))
            if (!item.option2.isBlank()) add(PollChoice(2, item.option2, item.voteCount2))
            if (!item.option3.isBlank()) add(PollChoice(3, item.option3, item.voteCount3))
            if (!item.option4.isBlank()) add(PollChoice(4, item.option4, item.voteCount4))
        }
    }
    // Clamping to 1 avoids dividing by zero when there are no votes. For counts 3, 1 and 0 the
    // total is 4, giving shares of 0.75, 0.25 and 0.
    val totalVotes   = choices.sumOf { it.count }.coerceAtLeast(1)
    val sectionShape = RoundedCornerShape(ComponentSizes.cornerRadius)
    val rowShape     = RoundedCornerShape(12.dp)

    Column(
        modifier            = Modifier
            .fillMaxWidth()
            .clip(sectionShape)
            .border(1.dp, C.border, sectionShape)
            .padding(Spacing.spacingMd),
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text       = item.pollQuestion ?: "",
            color      = C.textPrimary,
            fontWeight = FontWeight.SemiBold,
            style      = MaterialTheme.typography.titleSmall
        )
        Spacer(Modifier.height(Spacing.spacingSm))

        choices.forEach { c ->
            val hasVoted   = item.hasVoted
            // Before a vote every share is 0, and the bars below are hidden anyway.
            val percent    = if (hasVoted) c.count.toFloat() / totalVotes else 0f
            val isSelected = item.selectedChoice == c.index

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp)
                    .clip(rowShape)
                    .background(if (isSelected) C.accent.copy(alpha = 0.12f) else C.surface)
                    .then(
                        if (!hasVoted && !locked)
                            Modifier.clickable {
                                // The lock is set before the request starts, so the row stops
                                // being clickable on the next recomposition.
                                locked = true
                                scope.launch {
                                    val result = sendPollVoteRequest(pollId, c.index)
                                    result
                                        .onSuccess {
                                            // The incremented count is written back to the item
                                            // field that matches the choice index. Because the
                                            // count fields are keys of choices, the list is
                                            // rebuilt from them.
                                            c.count++
                                            item.hasVoted = true; item.selectedChoice = c.index
                                            when (c.index) {
                                                1 -> item.voteCount1 = c.count
                                                2 -> item.voteCount2 = c.count
                                                3 -> item.voteCount3 = c.count
                                                4 -> item.voteCount4 = c.count
                                            }
                                            // The caller receives the item after its vote fields
                                            // have been updated.
                                            onAction(item)
                                        }
                                        .onFailure {
                                            // Unlocking allows the user to retry. If the store
                                            // already holds a vote for this poll, that vote is
                                            // applied to the item instead.
                                            locked = false
                                            SharedStateStore.sharedStateMap[pollId]?.let { s ->
                                                item.hasVoted = true; item.selectedChoice = s.choice
                                                item.voteCount1 = s.c1; item.voteCount2 = s.c2
                                                item.voteCount3 = s.c3; item.voteCount4 = s.c4
                                            }
                                        }
                                }
                            }
                        else Modifier
                    )
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    text  = c.label,
                    color = if (isSelected) C.accent else C.textPrimary,
                    style = MaterialTheme.typography.bodyMedium
                )
                if (hasVoted) {
                    Spacer(Modifier.height(6.dp))
                    LinearProgressIndicator(
                        progress   = percent,
                        modifier   = Modifier
                            .fillMaxWidth()
                            .height(4.dp)
                            .clip(RoundedCornerShape(2.dp)),
                        color      = C.accent,
                        trackColor = C.border
                    )
                    // The percentage is truncated, so 2 votes out of 3 shows "66% · 2".
                    Text(
                        text     = "${(percent * 100).toInt()}% · ${c.count}",
                        color    = C.textSecondary,
                        style    = MaterialTheme.typography.labelSmall,
                        modifier = Modifier.padding(top = 4.dp)
                    )
                }
            }
        }
    }
}
