/*
 * Packs the values captured for one of several chat and editor UI actions into a single
 * no-argument function object, then runs the action that matches its kind. Each constructor places
 * its arguments into seven generic slots. invoke casts those slots back to the types the chosen
 * branch expects, so a slot's meaning depends entirely on kind. A kind paired with the wrong slot
 * layout fails with a ClassCastException when invoked, or later for generic casts, which are
 * unchecked. Most branches update the given Compose states and hand off to helpers or to coroutine
 * jobs launched on the captured scope.
 */
package ui.components

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.text.input.TextFieldValue
import api.ChatMutes
import api.StickerPack
import app.bookmarks.launchBookmarkLoad
import app.chat.ChatKeyboardPanel
import app.chat.FmtKind
import app.chat.FmtSpan
import app.chat.PackSelectedJob
import app.chat.onChatInputChanged
import app.chat.readMuted
import app.chat.readTextFieldValue
import app.i18n.AppSettings
import app.media.editor.DrawStroke
import app.media.editor.TextItem
import app.media.editor.combineStrokes
import app.media.editor.setEditing
import validation.onDigitEntered
import ir.tallarel.network.app.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import model.FeedItem
import kotlin.math.max

class ChatActionLambda : () -> Unit {

    /**
     * Kinds 0 to 5 each have their own branch in invoke, and any other value runs digit entry.
     */
    val kind: Int
    /**
     * Holds a CoroutineScope, a Context or a MutableState depending on kind; for kind 4 it is the
     * Context.
     */
    val scope: Any?
    val data: Any?
    val expanded: MutableState<*>
    /**
     * Holds a FeedItem, Context, TextItem, MutableIntState or lambda depending on kind.
     */
    val item: Any?
    val count: MutableState<*>
    val callback: Any?

    constructor(
        context: Context,
        settings: AppSettings,
        expanded: MutableState<*>,
        chatId: MutableIntState,
        muted: MutableState<*>,
        message: MutableState<*>
    ) {
        // Kind 4 layout: the Context goes into scope, the chat id into item, the muted flag into
        // count and the message state into callback.
        kind = 4
        scope = context
        data = settings
        this.expanded = expanded
        item = chatId
        count = muted
        callback = message
    }

    constructor(
        context: Context,
        pack: StickerPack,
        scope: CoroutineScope,
        expanded: MutableState<*>,
        count: MutableState<*>,
        callback: MutableState<*>
    ) {
        // Kind 3 layout: unlike the kind 4 constructor, the Context goes into item and scope holds
        // the coroutine scope.
        kind = 3
        item = context
        data = pack
        this.scope = scope
        this.expanded = expanded
        this.count = count
        this.callback = callback
    }

    constructor(
        expanded: MutableState<*>,
        count: MutableState<*>,
        scope: MutableState<*>,
        item: Any?,
        data: MutableState<*>,
        callback: MutableState<*>,
        kind: Int
    ) {
        // Here the caller chooses kind, and it must match the slot layout that invoke reads for
        // that kind.
        this.kind = kind
        this.expanded = expanded
        this.count = count
        this.scope = scope
        this.item = item
        this.data = data
        this.callback = callback
    }

    constructor(
        scope: CoroutineScope,
        expanded: MutableState<*>,
        count: MutableState<*>,
        item: Any?,
        data: Any?,
        callback: Any?,
        kind: Int
    ) {
        // Same as the previous constructor, except that scope must be a CoroutineScope for the
        // branches that launch work or pass it on.
        this.kind = kind
        this.scope = scope
        this.expanded = expanded
        this.count = count
        this.item = item
        this.data = data
        this.callback = callback
    }

    constructor(
        scope: CoroutineScope,
        item: FeedItem,
        settings: AppSettings,
        callback: () -> Unit,
        expanded: MutableState<*>,
        count: MutableState<*>
    ) {
        // Kind 0 layout, with a FeedItem, the settings used for the own-post message, and the
        // callback run when the state turns on.
        kind = 0
        this.scope = scope
        this.item = item
        data = settings
        this.callback = callback
        this.expanded = expanded
        this.count = count
    }

    override fun invoke() {
        when (kind) {
        0 -> {
            val expanded = expanded as MutableState<Boolean>
            val count = count as MutableState<Int>
            // If the state is already on, this branch turns it off. The count is decremented but
            // floored at zero, so 0 stays 0 instead of becoming -1, and UnlikePostJob is launched
            // with the same states.
            if (expanded.value) {
                expanded.value =
                    false
                count.value =
                    max(0, getCountValue(count) - 1)
                (scope as CoroutineScope).launch(
                    block = UnlikePostJob(item as FeedItem, expanded, count, null)
                )

            } else {
                val item = item as FeedItem
                val data = data as AppSettings

                // Turning the state on is refused for the current user's own post unless it is a
                // quote post; the count and the states stay unchanged and only a message is shown.
                if (item.authorId == App.instance().currentUserId && !isQuotePost(
                        item
                    )
                ) {
                    MessageBus.showMessage(data.ownPostMessage)
                } else {
                    expanded.value = true
                    // The count is incremented before the callback runs, so the callback sees the
                    // new value.
                    count.value =
                        getCountValue(count) + 1
                    (callback as () -> Unit).invoke()
                }
            }
        }
        1 -> {
            // Forwards the five state slots and the scope unchanged; the slot order here is the
            // parameter order launchBookmarkLoad expects.
            app.bookmarks.launchBookmarkLoad(
                scope as CoroutineScope,
                expanded as MutableState<String?>,
                count as MutableState<Boolean>,
                item as MutableState<Boolean>,
                data as MutableState<String?>,
                callback as MutableState<Boolean>
            )
        }
        2 -> {
            val textItems = scope as MutableState<List<TextItem>>
            // Called before the target is removed, so combineStrokes receives the text list that
            // still contains it.
            combineStrokes(expanded as MutableState<MutableList<DrawStroke>>, count as MutableState<MutableList<Offset>>, textItems)
            val active = textItems.value
            val target = item as TextItem
            // Removes every item whose id matches the target's, so duplicates with that id are
            // removed as well.
            textItems.value =
                active.filterNot { textItem ->
                    textItem.id == target.id
                }
            setEditing(data as MutableState<Boolean>, false)
            (callback as MutableState<TextItem?>).value =
                null
        }
        3 -> {
            val context = item as Context
            val pack = data as StickerPack
            w8.d0_2.H(context, pack.id)
            (scope as CoroutineScope).launch(
                block = PackSelectedJob(pack, null)
            )
            (expanded as MutableState<String?>).value = null
            // Runs after the expanded state is cleared to null and after PackSelectedJob is
            // launched; the job runs on the scope and may finish after this call.
            ChatKeyboardPanel.selectPack(
                context,
                count as MutableState<Boolean>,
                callback as MutableState<Int>,
                null
            )
        }
        4 -> {
            (expanded as MutableState<Boolean>).value =
                false
            val id = item as MutableIntState
            val message = callback as MutableState<String?>
            // A chat id of zero or less counts as not yet started, so nothing is persisted and
            // only the hint message is set.
            if (id.intValue > 0) {
                // The new value is computed once and used both for ChatMutes.updateMuted and for
                // the local state, so the stored value and the UI agree.
                val nextMuted = !readMuted(count as MutableState<Boolean>)
                ChatMutes.updateMuted(
                    scope as Context,
                    id.intValue,
                    nextMuted
                )
                (count as MutableState<Boolean>).value = nextMuted
                val settings = data as AppSettings
                // The message depends on the new muted value and on the language setting, giving
                // four cases.
                message.value = when {
                    nextMuted && settings.isPersian -> "\u0627\u0639\u0644\u0627\u0646\u200c\u0647\u0627 \u0628\u06cc\u200c\u0635\u062f\u0627 \u0634\u062f"
                    nextMuted -> "Notifications muted"
                    settings.isPersian -> "\u0627\u0639\u0644\u0627\u0646\u200c\u0647\u0627 \u0631\u0648\u0634\u0646 \u0634\u062f"
                    else -> "Notifications unmuted"
                }
            } else {
                message.value = "Mute applies after chat starts"
            }
        }
        5 -> {
            val composerGif = scope as MutableState<String?>
            val composerSticker = item as MutableState<String?>
            val stickerSize = data as MutableIntState
            val pendingMediaExpires = callback as MutableLongState
            val textState = expanded as MutableState<TextFieldValue>
            val beforeValue = readTextFieldValue(textState)
            val beforeFormats = count as MutableState<List<FmtSpan>>
            // The selection's min and max are used, so a backward selection gives the same range
            // as a forward one.
            val selection = textState.value.selection
            // For every format kind, cut the selected range out of its spans, keeping the parts outside it
            val updatedFormats =
                FmtKind.entries.fold(beforeFormats.value) { acc, fmt ->
                    acc.flatMap { span ->
                        if (span.fmt != fmt || span.end <= selection.min || span.start >= selection.max) {
                            // Spans of another kind, or spans that do not overlap the selection,
                            // are kept as they are; each fold pass changes only spans of its own
                            // kind.
                            listOf(span)
                        } else {
                            // Example: a span 2..10 with selection 4..6 becomes 2..4 and 6..10,
                            // and a span 4..6 becomes an empty list and is dropped. With a
                            // collapsed selection at 5, the span 2..10 is still split, into 2..5
                            // and 5..10.
                            listOfNotNull(
                                if (span.start < selection.min) {
                                    span.copy(
                                        start = span.start,
                                        end = selection.min
                                    )
                                } else {
                                    null
                                },
                                if (span.end > selection.max) {
                                    span.copy(
                                        start = selection.max,
                                        end = span.end
                                    )
                                } else {
                                    null
                                }
                            )
                        }
                    }
                }
            // Receives the old format state together with the trimmed list and the text value read
            // before the change, so it can compare the old and new values.
            onChatInputChanged(
                beforeFormats,
                textState,
                composerGif,
                composerSticker,
                stickerSize,
                pendingMediaExpires,
                beforeValue,
                updatedFormats
            )
        }
        else -> {
            // Every kind above 5 or below 0 runs this branch and passes the fixed digit "0".
            onDigitEntered(
                scope as CoroutineScope,
                expanded as MutableState<String>,
                count as MutableState<Boolean>,
                item as (Any?, Any?) -> Unit,
                data as HapticFeedback,
                callback as Animatable<Float, AnimationVector1D>,
                "0"
            )
        }
        }
    }
}
