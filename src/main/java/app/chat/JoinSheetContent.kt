/*
 * Draws the body of a join sheet. While isLoading is true it shows a spinner; otherwise it shows
 * the conversation avatar, the title, an optional subtitle, a pending-member line, any error text
 * and a full-width join button. The three MutableState fields are read during composition, so any
 * change to them recomposes the sheet. The button launches a JoinChatCoroutine on scope and passes
 * it the content callback, conversation, both states, placeholder and title. isSubmitting both
 * disables the button and swaps its label.
 */
package app.chat

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.i18n.AppSettings
import app.theme.ExtendedColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ui.components.ChatMessage
import ui.components.TallarelAvatar
import ui.components.TallarelPrimaryButton

/**
 * content is only handed on to each JoinChatCoroutine; the sheet never calls it itself.
 */
internal class JoinSheetContent(
    private val colors: ExtendedColors,
    private val conversation: ChatMessage?,
    private val title: String,
    private val subtitle: String,
    private val pendingCount: Int,
    private val resources: AppSettings,
    private val isLoading: MutableState<Boolean>,
    private val errorText: MutableState<String?>,
    private val isSubmitting: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val content: (Int, String, Int) -> Unit,
    private val placeholder: String
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp).padding(bottom = 28.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // While loading, the spinner replaces everything else, the button included, so no join
            // can start then.
            if (isLoading.value) {
                CircularProgressIndicator(
                    modifier = Modifier.padding(vertical = 28.dp),
                    color = colors.accent
                )
            } else {
                // A null conversation passes a null image to the avatar.
                TallarelAvatar(conversation?.imageUrl, 84.dp)
                Spacer(Modifier.height(12.dp))
                Text(
                    text = title,
                    color = colors.textPrimary,
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )

                // A blank or whitespace-only subtitle is skipped together with its spacer.
                if (subtitle.isNotBlank()) {
                    Spacer(Modifier.height(6.dp))
                    Text(
                        text = subtitle,
                        color = colors.textSecondary,
                        style = MaterialTheme.typography.bodyMedium,
                        textAlign = TextAlign.Center,
                        maxLines = 4,
                        overflow = TextOverflow.Ellipsis
                    )
                }

                if (pendingCount > 0) {
                    Spacer(Modifier.height(6.dp))
                    // The flag is true only for a conversation of type 2, and a null conversation
                    // counts as type 1; for example, pendingCount 3 with no conversation gives
                    // memberCount(3, false).
                    val pendingText = resources.memberCount(pendingCount, (conversation?.type ?: 1) == 2)
                    Text(
                        text = pendingText,
                        color = colors.textSecondary,
                        style = MaterialTheme.typography.labelLarge
                    )
                }

                // Copied to a local so the null check smart-casts; a null error hides both the
                // text and its spacer.
                val error = errorText.value
                if (error != null) {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = error,
                        color = colors.error,
                        style = MaterialTheme.typography.bodyMedium,
                        textAlign = TextAlign.Center
                    )
                }

                Spacer(Modifier.height(16.dp))

                // Label and enabled both derive from isSubmitting, so a running join shows an
                // ellipsis on a disabled button.
                val buttonText = if (isSubmitting.value) "…" else resources.join
                val buttonEnabled = !isSubmitting.value

                TallarelPrimaryButton(
                    text = buttonText,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = buttonEnabled,
                    onClick = {
                        // Nothing is started while a join is running.
                        if (!isSubmitting.value) {
                            // Each click builds a fresh JoinChatCoroutine from the values captured
                            // in this composition and runs it on scope, so it is cancelled along
                            // with that scope.
                            scope.launch { JoinChatCoroutine(content, conversation, isSubmitting, errorText, placeholder, title).invoke(this) }
                        }
                    }
                )
            }
        }
    }
}
