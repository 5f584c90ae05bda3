/*
 * Bundles four click handlers behind one private constructor: each public constructor files its
 * arguments into first, second, third, state and flag, and fixes or passes the kind that invoke
 * switches on. Kind 0 starts a background request for a feed item, kinds 1 and 2 copy text and
 * update two states, and any other kind hands a countdown to muteFor.
 */
package ui.components

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import app.chat.ChatMessage
import app.chat.RichTextParser
import app.feed.FeedItem
import app.i18n.i18n
import app.settings.muteFor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
class CopyAction private constructor(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val state: MutableState<*>,
    private val flag: Boolean
) : () -> Unit {

    /**
     * Fixes kind 3, which reaches the else branch in invoke.
     */
    constructor(
        counter: MutableIntState,
        scope: CoroutineScope,
        elapsed: MutableLongState,
        state: MutableState<*>,
        flag: Boolean
    ) : this(3, counter, scope, elapsed, state, flag)

    /**
     * The message state is stored as state and the menu target as third, the reverse of the
     * parameter order.
     */
    constructor(
        clipboard: ClipboardManager,
        source: Any?,
        flag: Boolean,
        message: MutableState<*>,
        menuTarget: MutableState<*>,
        kind: Int
    ) : this(kind, clipboard, source, menuTarget, message, flag)

    constructor(
        useSourceId: Boolean,
        item: FeedItem,
        scope: CoroutineScope,
        loading: MutableState<*>,
        strings: i18n
    ) : this(0, item, scope, strings, loading, useSourceId)

    override fun invoke() {
        when (kind) {
            0 -> {
                val item = first as FeedItem
                // flag, passed in as useSourceId, picks the repost id over the item's own id.
                val id = if (flag) item.repostId else item.id
                val loading = state as MutableState<Boolean>
                // Loading is raised before the launch; MediaLoader lowers it only when the request
                // fails or reports an error.
                loading.value = true
                val scope = second as CoroutineScope
                val strings = third as i18n
                scope.launch { MediaLoader(id, loading, strings)() }
            }
            1 -> {
                val clipboard = first as ClipboardManager
                val text = RichTextParser.stripMarkup((second as ChatMessage).text)
                clipboard.setText(AnnotatedString(text))
                (state as MutableState<String?>).value = if (flag) "\u06a9\u067e\u06cc \u0634\u062f" else "Copied"
                (third as MutableState<Any?>).value = null
            }
            2 -> {
                val clipboard = first as ClipboardManager
                val link = second as String
                clipboard.setText(AnnotatedString(link))
                (state as MutableState<String?>).value =
                    if (flag) "\u0644\u06cc\u0646\u06a9 \u06a9\u067e\u06cc \u0634\u062f" else "Link copied"
                (third as MutableState<Any?>).value = null
            }
            else -> {
                val counter = first as MutableIntState
                // Passes the counter's current value as a snapshot next to the counter itself,
                // plus 0L.
                muteFor(second as CoroutineScope, counter, third as MutableLongState, state as MutableState<Boolean>, flag, counter.intValue, 0L)
            }
        }
    }
}
