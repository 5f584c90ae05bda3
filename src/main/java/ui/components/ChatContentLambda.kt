/*
 * Wraps a call to one of several composables in a single composable function object. kind selects
 * the call, and arg1 and arg2 are cast to the target's parameter types. The file-level Suppress
 * allows the call to updateChangedFlags, which is an internal Compose runtime function.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import app.chat.ChatKeyboardPanel
import app.insights.KeyValue
import app.notifications.ui.NotificationsScreen
import app.search.PeopleRow
import app.search.SearchPersonRow
import validation.settingsLeadingIcon
import model.FeedItem

class ChatContentLambda(
    val flags: Int,
    val arg1: Any?,  // FeedItem | String | PeopleRow | (Any?) -> Unit | Int?
    val kind: Int,  // 0=quotedPostEmbed, 1=AppleEmojiGlyph, 2=SearchPersonRow, 3=KeyValue, 4=EmojiCell, 5=NotificationsScreen, 6=settingsLeadingIcon
    val arg2: Any?   // () -> Unit | Modifier | (Any?) -> Unit | String | ImageVector
) : (Composer, Int) -> Unit {

    /**
     * The changed argument is ignored. Every branch passes the stored flags with the lowest bit
     * set, after updateChangedFlags adjusts them. Kind 6, and any value not listed, calls
     * settingsLeadingIcon.
     */
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> quotedPostEmbed(arg1 as FeedItem, arg2 as () -> Unit, composer, updateChangedFlags(flags or 1))
            1 -> AppleEmojiGlyph(arg1 as String, arg2 as Modifier, composer, updateChangedFlags(flags or 1))
            2 -> SearchPersonRow(arg1 as PeopleRow, arg2 as (Any?) -> Unit, composer, updateChangedFlags(flags or 1))
            3 -> KeyValue(arg1 as String, arg2 as String, composer, updateChangedFlags(flags or 1))
            4 -> ChatKeyboardPanel.EmojiCell(arg1 as String, arg2 as (Any?) -> Unit, composer, updateChangedFlags(flags or 1))
            5 -> NotificationsScreen(arg1 as (Any?) -> Unit, arg2 as (Any?) -> Unit, composer, updateChangedFlags(flags or 1))
            else -> settingsLeadingIcon(arg1 as Int?, arg2 as ImageVector, composer, updateChangedFlags(flags or 1))
        }
    }
}
