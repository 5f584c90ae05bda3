/*
 * Renders a chat's message list as a lazy column whose items come from MessageListContent. The
 * chat's state holders arrive loosely typed. On each composition they are narrowed to the concrete
 * state types MessageListContent takes, then handed over together with the messages, callbacks and
 * scope.
 */
package app.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import app.i18n.AppConfig
import app.theme.Dimens
import app.theme.ExtendedColors
import kotlinx.coroutines.CoroutineScope

class ChatMessageListContent(
    private val chatId: Long,
    private val listState: LazyListState,
    private val highlightIndex: MutableIntState,
    private val listVisible: MutableState<Boolean>,
    private val replyState: MutableState<*>,
    private val editState: MutableState<*>,
    private val selectionState: MutableState<*>,
    private val menuState: MutableState<*>,
    private val menuOpenState: MutableState<*>,
    private val draftState: MutableState<*>,
    private val attachState: MutableState<*>,
    private val emojiState: MutableState<*>,
    private val jumpState: MutableState<*>,
    private val deleteState: MutableState<*>,
    private val focusRequester: FocusRequester,
    private val keyboard: SoftwareKeyboardController?,
    private val config: AppConfig,
    private val colors: ExtendedColors,
    private val messages: List<*>,
    private val onAction: (Any?) -> Unit,
    private val scope: CoroutineScope,
    private val isGroup: Boolean
) : @Composable () -> Unit {
    /**
     * The casts are unchecked, so a state holding another type fails only when its value is read,
     * not here.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() {
        // A hidden list is drawn fully transparent rather than removed, so it keeps its layout and
        // its scroll position in listState.
        val modifier = Modifier.fillMaxSize().alpha(if (listVisible.value) 1.0F else 0.0F)
        val arrangement = Arrangement.spacedBy(6.dp)
        // The same theme padding is used on all four sides, and items are 6dp apart.
        val padding = Dimens.contentPadding
        // The argument order differs from the constructor's: listVisible goes seventh, after
        // selectionState, and messages is narrowed to List<ChatMessage>.
        LazyColumn(
            modifier = modifier,
            state = listState,
            contentPadding = PaddingValues(horizontal = padding, vertical = padding),
            verticalArrangement = arrangement,
            // MessageListContent takes the same 22 values in the same order.
            content = MessageListContent(
                chatId, listState, highlightIndex, replyState as MutableState<Boolean>, editState as MutableState<String>,
                selectionState as MutableState<String?>, listVisible, menuState as MutableState<Boolean>,
                menuOpenState as MutableState<Offset?>, draftState as MutableState<String>, attachState as MutableState<Boolean>,
                emojiState as MutableState<String?>, jumpState as MutableState<Set<String>>, deleteState as MutableState<Set<Int>>,
                focusRequester, keyboard, config, colors, messages as List<ChatMessage>, onAction, scope, isGroup
            )
        )
    }
}
