/*
 * Bundles an AI message, two flags, three snapshot state maps and eight callbacks. Invoking this
 * object as a composable later renders BotMessage from them.
 */
package app.assistant

import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * Passes every field to BotMessage unchanged, in BotMessage's parameter order: e.g. content is
 * onSuggestionClick and onSecond is onRegenerate.
 */
class ScreenContentLambda(
    private val state: AiMessage,
    private val enabled: Boolean,
    private val visible: Boolean,
    private val itemsMap: SnapshotStateMap<String, Boolean>,
    private val labels: SnapshotStateMap<String, Boolean>,
    private val flags: SnapshotStateMap<String, Float>,
    private val content: (String) -> Unit,
    private val onFirst: (String) -> Unit,
    private val onSecond: () -> Unit,
    private val onThird: () -> Unit,
    private val onFourth: (Int) -> Unit,
    private val onFifth: (String) -> Unit,
    private val onSixth: (Int) -> Unit,
    private val onSeventh: (Int) -> Unit
) {
    @Composable
    operator fun invoke() {
        // Field names do not describe their roles here: visible becomes isPersian, and the maps
        // become expanded posts, selected posts and post heights. The maps are passed as the same
        // objects, so any change BotMessage makes shows up in the caller's maps.
        BotMessage(
            msg = state,
            isTypingTarget = enabled,
            isPersian = visible,
            expandedPosts = itemsMap,
            selectedPosts = labels,
            postHeights = flags,
            onSuggestionClick = content,
            onAction = onFirst,
            onRegenerate = onSecond,
            onCopy = onThird,
            onNavigateToPost = onFourth,
            onNavigateToUser = onFifth,
            onOpenPostMenu = onSixth,
            onSharePost = onSeventh
        )
    }
}
