package ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Holds all arguments from construction, so the content can be invoked later with no parameters.
 * The subtitle is passed on as the subtitle of EmptyState.
 */
internal class ContentComposable(
    private val title: String,
    private val subtitle: String,
    private val icon: ImageVector,
    private val actionLabel: String,
    private val onAction: () -> Unit,
    private val fill: Boolean,
) {
    @Composable
    operator fun invoke() {
        EmptyState(
            title = title,
            subtitle = subtitle,
            icon = icon,
            actionLabel = actionLabel,
            onAction = onAction,
            compact = fill,
        )
    }
}
