package app.assistant

import androidx.compose.runtime.Composable

/**
 * Passes every field to BotMessage unchanged. Names map by role, e.g. onFirst is onToggleSelection
 * and onSecond is onExpandClick.
 */
class ScreenContentLambda(
    private val state: ChatMessagePage,
    private val enabled: Boolean,
    private val visible: Boolean,
    private val itemsMap: Map<Long, Boolean>,
    private val labels: Map<Long, String>,
    private val flags: Map<Long, Boolean>,
    private val content: @Composable () -> Unit,
    private val onFirst: (Long) -> Unit,
    private val onSecond: () -> Unit,
    private val onThird: () -> Unit,
    private val onFourth: (Long) -> Unit,
    private val onFifth: (Long) -> Unit,
    private val onSixth: (Long) -> Unit,
    private val onSeventh: (Long) -> Unit
) {
    @Composable
    operator fun invoke() {
        BotMessage(
            message = state,
            isSelected = enabled,
            isTextVisible = visible,
            selectionMap = itemsMap,
            summaryMap = labels,
            visibilityMap = flags,
            imageContent = content,
            onToggleSelection = onFirst,
            onExpandClick = onSecond,
            onSummarize = onThird,
            onClearSelection = onFourth,
            onReport = onFifth,
            onFavorite = onSixth,
            onDismiss = onSeventh
        )
    }
}
