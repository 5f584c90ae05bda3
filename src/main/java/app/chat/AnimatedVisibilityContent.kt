/*
 * Inside an animated visibility scope, formats the stored timestamp with the settings' 24-hour
 * choice and shows it in a chat service pill.
 */
package app.chat

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import app.i18n.AppConfig

class AnimatedVisibilityContent(
    private val timestamp: Long,
    private val settings: AppConfig,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        ChatServicePill(formatMessageDate(timestamp, settings.use24Hour))
    }
}
