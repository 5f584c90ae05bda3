/*
 * Builds the share sheet's body from state that its caller owns and passes in. A search field
 * filters the loaded chat list; tapping chats adds them to or removes them from a set of chat ids.
 * While that set is empty, the sheet offers copy-link and system-share. Once any chat is picked,
 * it shows instead a message field and a send button, which launch the sends in an app-wide scope
 * and close the sheet at once.
 */
package ui.components

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material.icons.outlined.MoreHoriz
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.chat.DialogRow
import app.theme.ExtendedColors
import kotlinx.coroutines.launch

/**
 * The body of [PostShareSheet]: a search field over the one-to-one chats ([conversations], null
 * while loading), the chats to pick ([selected] chat ids), then either a message field with the
 * send button (when a chat is picked) or the copy-link and system-share actions.
 */
@Composable
internal fun ShareSheetContent(
    link: String,
    conversations: MutableState<List<DialogRow>?>,
    searchQuery: MutableState<String>,
    selected: MutableState<Set<Int>>,
    messageText: MutableState<String>,
    copiedLink: MutableState<Boolean>,
    colors: ExtendedColors,
    isPersian: Boolean,
    onDismiss: () -> Unit,
    context: Context,
) {
    Column(Modifier.fillMaxWidth().padding(bottom = 12.dp)) {
        // The decoration is built by ShareSheetContentLambda with index 0, and the message field
        // at 436 uses index 1.
        BasicTextField(
            value = searchQuery.value,
            onValueChange = { searchQuery.value = it },
            singleLine = true,
            textStyle = MaterialTheme.typography.bodyMedium.copy(color = colors.textPrimary),
            cursorBrush = SolidColor(colors.accent),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(colors.surfaceSecondary)
                .padding(horizontal = 12.dp, vertical = 10.dp),
            decorationBox = { inner -> ShareSheetContentLambda(isPersian, colors, searchQuery, 0)(inner) },
        )
        Spacer(Modifier.height(12.dp))
        // A null list means the chats are still loading, so a spinner takes the row's place; an
        // empty list shows an empty row instead.
        val rows = conversations.value
        if (rows == null) {
            Box(Modifier.fillMaxWidth().height(88.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(Modifier.size(24.dp), color = colors.accent, strokeWidth = 2.dp)
            }
        } else {
            // The query is trimmed and lowercased, and a row matches when its name or username
            // contains it. For example, " Ali " becomes "ali", which matches the name "Alireza".
            // An empty query shows every row.
            val q = searchQuery.value.trim().lowercase()
            val shown = rows.filter { q.isEmpty() || it.name.lowercase().contains(q) || it.username.lowercase().contains(q) }
            LazyRow(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                contentPadding = androidx.compose.foundation.layout.PaddingValues(horizontal = 16.dp),
            ) {
                // Keying items by chatId keeps each item tied to its chat as filtering adds and
                // removes rows.
                items(shown, key = { it.chatId }) { row ->
                    val isSelected = row.chatId in selected.value
                    // Tapping adds the chat id to the set or removes it. The set is kept when the
                    // query changes, so a chat picked and then filtered out stays selected.
                    Column(
                        Modifier
                            .width(68.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .clickable { selected.value = if (isSelected) selected.value - row.chatId else selected.value + row.chatId }
                            .padding(vertical = 6.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // A selected chat shows an accent ring around its avatar as well as
                        // accent-coloured text.
                        TallarelAvatar(
                            url = row.photo,
                            size = 56.dp,
                            modifier = if (isSelected) Modifier.border(2.5.dp, colors.accent, CircleShape) else Modifier,
                        )
                        Spacer(Modifier.height(6.dp))
                        // The label falls back from title to name to username, each step taken
                        // only when the previous one is blank.
                        Text(
                            text = row.title.ifBlank { row.name }.ifBlank { row.username },
                            color = if (isSelected) colors.accent else colors.textPrimary,
                            style = MaterialTheme.typography.labelMedium,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
            }
        }
        Spacer(Modifier.height(12.dp))
        // Picking any chat replaces the copy and share actions with the message field and send
        // button; unpicking every chat brings the actions back.
        if (selected.value.isNotEmpty()) {
            Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
                BasicTextField(
                    value = messageText.value,
                    onValueChange = { messageText.value = it },
                    maxLines = 3,
                    textStyle = MaterialTheme.typography.bodyMedium.copy(color = colors.textPrimary),
                    cursorBrush = SolidColor(colors.accent),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(colors.surfaceSecondary)
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    decorationBox = { inner -> ShareSheetContentLambda(isPersian, colors, messageText, 1)(inner) },
                )
                Spacer(Modifier.height(10.dp))
                // Read from the full selection, so chats hidden by the current search still count.
                val count = selected.value.size
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(46.dp)
                        .clip(RoundedCornerShape(50))
                        .background(colors.accent)
                        .clickable {
                            // Filters the full list, not the filtered one, so picked chats hidden
                            // by the search are sent the message too.
                            val chats = rows.orEmpty().filter { it.chatId in selected.value }
                            // A comment goes first, on its own line, then the link.
                            val text = if (messageText.value.isBlank()) link else "${messageText.value.trim()}\n$link"
                            // The sends outlive the sheet, which closes at once.
                            AppScopeHolder.appScope.launch { SendToChatsAction(chats, isPersian, text) }
                            // The sheet closes right after the launch; the sends go on in the app
                            // scope.
                            onDismiss()
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    // One chat gives "Send"; three give "Send to 3" (the Persian label follows the
                    // same rule).
                    Text(
                        text = if (isPersian) { if (count == 1) "ارسال" else "ارسال به $count گفتگو" } else { if (count == 1) "Send" else "Send to $count" },
                        color = colors.buttonOnAccent,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            }
        } else {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(20.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Puts only the link on the clipboard under the label "link", marks it copied,
                // shows a success message and closes the sheet.
                ShareAction(Icons.Outlined.Link, if (isPersian) "کپی لینک" else "Copy link") {
                    val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cm.setPrimaryClip(ClipData.newPlainText("link", link))
                    copiedLink.value = true
                    postMessage(if (isPersian) "لینک کپی شد" else "Link copied", MessageKind.Success)
                    onDismiss()
                }
                // The chooser gets a null title and only the link as plain text; a typed message
                // is not used here, because this row shows only while no chat is picked.
                ShareAction(Icons.Outlined.MoreHoriz, if (isPersian) "سایر برنامه\u200cها" else "More") {
                    val shareIntent = Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, link)
                    }
                    context.startActivity(Intent.createChooser(shareIntent, null))
                    onDismiss()
                }
            }
        }
    }
}
