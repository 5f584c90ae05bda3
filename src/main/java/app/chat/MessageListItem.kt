/*
 * Renders one forwarding target in a lazy list as a full-width clickable label; a click launches
 * ForwardMessageAction in scope for the shared chat. Every row shares busy, so while one forward
 * runs no row accepts clicks.
 */
package app.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.i18n.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.theme.ExtendedColors

internal class MessageListItem(
    private val items: List<DialogRow>,
    private val theme: ExtendedColors,
    private val strings: AppSettings,
    private val busy: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val chat: ChatMessage,
    private val onSelect: MutableState<String?>,
    private val selectedChatId: MutableState<String>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // index must lie within items, or the list lookup throws.
        val dialog = items[index]
        // Falls back from title to username to untitledText, skipping blank values; title ' ' with
        // username 'bob' gives 'bob'.
        val label = dialog.title.ifBlank { dialog.username }.ifBlank { strings.untitledText }
        // ForwardMessageAction sets busy and clears it when done, disabling the row meanwhile; by
        // position it writes null into onSelect and its status text into selectedChatId.
        Text(
            text = label,
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    enabled = !busy.value,
                    onClick = { scope.launch { ForwardMessageAction(chat, strings, busy, dialog, onSelect, selectedChatId).run() } },
                )
                .padding(vertical = 12.dp),
            color = theme.textPrimary,
        )
    }
}
