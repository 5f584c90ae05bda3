/*
 * Bundles fourteen chat screen actions behind one zero-argument function. The constructor stores
 * four untyped slots and a mode, and each branch casts those slots to the types it needs. Mode 0
 * returns a chained track pipeline and mode 11 returns a list of VoiceItem; every other mode runs
 * through perform and returns Unit. Shared screen state comes in as Compose MutableState or
 * MutableIntState objects, so branches write their results back into those objects. What each slot
 * means depends on the mode, so a caller must pass exactly the types that branch casts to, or
 * invoke throws ClassCastException.
 */
package app.actions

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.IntState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import api.StickerPack
import app.chat.ChatMessage
import app.chat.ChatScreen
import app.chat.ChatScreenHelper
import app.chat.FormatSource
import app.chat.MusicBubble
import app.chat.ScrollToIndexCoroutine
import app.chat.SpringResetCoroutine
import app.chat.VoiceItem
import app.feed.ChatItem
import app.likes.LikeToggleCoroutine
import app.navigation.NavFlows
import app.navigation.OpenTarget
import app.i18n.AppSettings
import insights.FetchJsonLambda
import java.util.concurrent.Future
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.q_2
import kotlinx.coroutines.CoroutineScope
import media.common.TrackType
import media.pipeline.PassThroughFormat
import media.pipeline.PassThroughTimer
import media.pipeline.Reader
import media.pipeline.Writer
import media.sink.DataSink
import media.source.DataSource
import media.time.TimeInterpolator
import app.post.ui.VoteCommentRequest
import ui.components.ChatInfoMap
import ui.components.LinkPreviewCard
import ui.components.PageHolder
import ui.components.RefreshCountdownTask

/**
 * Several chat screen actions in one class; [mode] selects the one that runs.
 * Modes 0 and 11 return a value, the others run [perform] and return [Unit].
 */
@Suppress("UNCHECKED_CAST")
class ChatActions(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val mode: Int,
) : Lambda<Any?>(0), Function0<Any?> {
    /**
     * Modes 0 and 11 compute and return a value. Every other mode, including any number outside
     * the listed ones, goes to perform and returns Unit.
     */
    override fun invoke(): Any? {
        when (mode) {
            // Chains four stages in this order: a Reader on the source for the requested track, a
            // PassThroughTimer using the interpolator, a PassThroughFormat on the track's format,
            // and a Writer into the sink. The whole chain is returned.
            0 -> {
                val source = first as DataSource
                val request = second as TrackType
                val sampleTimestampsUs = Reader(source, request)
                val request2 = PassThroughTimer(request, third as TimeInterpolator)
                val cropped = q_2.f0(sampleTimestampsUs, request2)
                // getTrackFormat can return null. The !! on the next line then throws
                // NullPointerException before any later stage is built.
                val trackIndex = source.getTrackFormat(request)
                val deinterlaced = cropped.then(PassThroughFormat(trackIndex!!))
                val audioFormat = fourth as DataSink
                val littleEndian = deinterlaced.then(Writer(audioFormat, request))
                return littleEndian
            }
            11 -> {
                // The list comes from ChatScreen.messages on the state, and each element is cast
                // to ChatMessage when it is iterated.
                val messages = ChatScreen.messages(first as MutableState<Any?>) as Iterable<ChatMessage>
                // Only voice and music messages that were not deleted are listed.
                val currentMessages = messages.filter { message ->
                    !message.isDeleted && (ChatScreenHelper.isVoice(message.content, message.type) || MusicBubble.isMusic(message.content))
                }
                val session = second as AppSettings
                val intensity: IntState = third as MutableIntState
                val chatHint: State<String> = fourth as MutableState<String>
                // Each kept message becomes one VoiceItem, in list order. Music messages use the
                // constructor that takes parsed metadata and the true flag; other messages use the
                // shorter one. Both read intensity.intValue once, when that element is mapped.
                return currentMessages.map { message ->
                    val content = message.content
                    if (MusicBubble.isMusic(content)) {
                        val meta = MusicBubble.parseMeta(content)
                        VoiceItem(meta.trackId, u8.m_2.a2(content, '#'), meta.title, meta.artist, true, intensity.intValue)
                    } else {
                        val text = u8.m_2.a2(content, '#')
                        var sender: String
                        // A message from the user gets a fixed label: the escaped string when
                        // session.persian is true, otherwise "You". For other senders the name is
                        // used, but it is replaced by chatHint's current value when u8.m_2.A1
                        // returns true for it.
                        if (message.isMine) {
                            sender = if (session.persian) "\u0634\u0645\u0627" else "You"
                        } else {
                            sender = message.senderName
                            if (u8.m_2.A1(sender)) {
                                sender = chatHint.value
                            }
                        }
                        VoiceItem(text, sender, ChatScreenHelper.kindOf(message.type, content), intensity.intValue)
                    }
                }
            }
            else -> {
                perform()
                return Unit
            }
        }
    }

    fun perform() {
        when (mode) {
            // Dispatches on the link's action string. "join" and "profile" have their own
            // handlers. Any other action opens the chat in the app when chatId is positive, and
            // otherwise falls back to LinkPreviewCard.open. Example: action "view" with chatId 42
            // emits OpenTarget(42) on NavFlows.flow, while chatId 0 opens the card.
            1 -> {
                val s = first as ChatInfoMap
                val action = s.action
                if (action == "join") {
                    LinkPreviewCard.join(s, third as Context)
                } else if (action == "profile") {
                    w8.d0_2.q0(second as CoroutineScope, null, 0, RefreshCountdownTask(s, fourth as MutableState<Any?>, third as Context, null), 3)
                } else {
                    val cid = s.chatId
                    if (cid > 0L) {
                        NavFlows.flow.d(OpenTarget(cid))
                    } else {
                        LinkPreviewCard.open(s, third as Context)
                    }
                }
            }
            // Handles back presses in priority order. A custom view that is showing is dismissed
            // first; otherwise the WebView goes back in its history if it can. Only when neither
            // applies does the exit callback run.
            2 -> {
                val wv = (second as MutableState<WebView?>).value
                val fs = third as MutableState<View?>
                if (fs.value != null) {
                    val fc = fourth as MutableState<WebChromeClient.CustomViewCallback?>
                    // The callback is notified before both states are cleared, because clearing
                    // first would lose the reference to it.
                    fc.value?.onCustomViewHidden()
                    fs.value = null
                    fc.value = null
                } else if (wv != null && wv.canGoBack()) {
                    wv.goBack()
                } else {
                    (first as () -> Unit).invoke()
                }
            }
            // Toggles a like optimistically, keyed by item id. Once an id is present in the maps,
            // their entries override the item's own liked flag and like count, so repeated taps
            // flip from the last local value.
            3 -> {
                val expandedMap = first as MutableMap<Long, Boolean>
                val holder = second as ChatItem
                val currentExpanded = expandedMap[holder.id] ?: holder.isLiked()
                val countMap = third as MutableMap<Long, Int>
                val currentCount = countMap[holder.id] ?: holder.likeCount
                expandedMap[holder.id] = !currentExpanded
                // Example: liked with count 0 becomes unliked with count 0 because of the floor,
                // and unliked with count 5 becomes liked with count 6.
                countMap[holder.id] = if (currentExpanded) maxOf(0, currentCount - 1) else currentCount + 1
                // The flag and count from before the toggle are passed along with both maps.
                w8.d0_2.q0(fourth as CoroutineScope, null, 0, LikeToggleCoroutine(expandedMap, holder, currentExpanded, countMap, currentCount, null), 3)
            }
            // Uses the same optimistic pattern on Compose states. It flips the flag, moves the
            // counter one step in the new direction, and then launches FetchJsonLambda with the
            // new flag.
            4 -> {
                val expanded = second as MutableState<Boolean>
                val newExpanded = !expanded.value
                expanded.value = newExpanded
                val counter = third as MutableIntState
                val newCount = counter.intValue + (if (!newExpanded) -1 else 1)
                // Example: toggling off at count 0 gives -1, which is clamped to 0.
                counter.intValue = if (newCount < 0) 0 else newCount
                w8.d0_2.q0(first as CoroutineScope, null, 0, FetchJsonLambda(fourth as ChatItem, newExpanded, null), 3)
            }
            // Passes the comment text, after u8.m_2.c2 and toString, together with both int state
            // values to the callback. Nothing is cleared here.
            5 -> {
                val callback = first as (String, Int, Int) -> Unit
                val commentInput: State<String> = second as MutableState<String>
                val source = third as MutableIntState
                val length = fourth as MutableIntState
                callback.invoke(u8.m_2.c2(commentInput.value).toString(), source.intValue, length.intValue)
            }
            // If a quote is active, cancels its pending Future with interruption allowed and
            // clears the flag. Otherwise runs the fallback callback.
            6 -> {
                val quoteActive = third as MutableState<Boolean>
                if (quoteActive.value) {
                    val job: State<Future<*>?> = fourth as MutableState<Future<*>?>
                    // runCatching absorbs any exception from cancel, so the flag is still reset on
                    // the following line.
                    runCatching {
                        job.value?.cancel(true)
                    }
                    quoteActive.value = false
                } else {
                    (second as () -> Unit).invoke()
                }
            }
            7 -> {
                FormatSource.setShown(third as MutableState<Any?>, false)
                (fourth as MutableState<String?>).value = (first as StickerPack).id
                (second as ManagedActivityResultLauncher<String, *>).launch("image/*")
            }
            // Branches on the int state. A value of 1 opens the id in the page holder. A value of
            // 2 or 3 adds the id to ChatScreenHelper.hiddenIds, sets the flag state to true and
            // resets the int state to 0. Any other value does nothing.
            8 -> {
                val tailValue = third as MutableIntState
                val showFull = tailValue.intValue
                if (showFull == 1) {
                    (first as PageHolder).open(second as String, null)
                } else if (showFull == 2 || showFull == 3) {
                    ChatScreenHelper.hiddenIds.add(second as String)
                    (fourth as MutableState<Boolean>).value = true
                    tailValue.intValue = 0
                }
            }
            // Calls the stored callback only when ChatScreenHelper.isOpen reports the drawer open.
            // After that, the state is always set to false and SpringResetCoroutine is launched on
            // the Animatable.
            9 -> {
                val drawerOpen = third as MutableState<Boolean>
                if (ChatScreenHelper.isOpen(drawerOpen)) {
                    (first as State<(() -> Unit)?>).value?.invoke()
                }
                drawerOpen.value = false
                w8.d0_2.q0(second as CoroutineScope, null, 0, SpringResetCoroutine(fourth as Animatable<Float, AnimationVector1D>, null), 3)
            }
            10 -> {
                (third as MutableIntState).intValue = 0
                // A negative result from h6.l0_2.H is clamped to 0 on the next line, so the scroll
                // coroutine never gets a negative index.
                val lastIndex = h6.l0_2.H(first as List<Any?>)
                val maxIndex = if (lastIndex < 0) 0 else lastIndex
                w8.d0_2.q0(second as CoroutineScope, null, 0, ScrollToIndexCoroutine(maxIndex, fourth as LazyListState, null), 3)
            }
            12 -> {
                val link = "https://app.example/join/" + (third as MutableState<String?>).value
                // getSystemService is looked up by its string name and cast, so the cast throws if
                // the service is not a ClipboardManager.
                val clipboard = (first as Context).getSystemService("clipboard") as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("invite", link))
                (fourth as MutableState<String?>).value = (second as AppSettings).copiedMessage
            }
            // Toggles the saved state. The reactions map overrides item.isSaved once the id is
            // present. Both item.saved and the map get the flipped value before
            // VoiceCommentRequest's sibling, VoteCommentRequest, is launched with the original
            // value.
            13 -> {
                val chatScope = second as CoroutineScope
                val reactions = third as MutableState<Map<Long, Boolean>>
                val chatSession = fourth as AppSettings
                val item = first as ChatItem
                val chatId = item.id
                val originalState = reactions.value[chatId] ?: item.isSaved()
                val newState = !originalState
                item.saved = newState
                // A new map is assigned rather than the old one changed, so the write to the
                // State's value notifies readers.
                reactions.value = reactions.value + (chatId to newState)
                w8.d0_2.q0(chatScope, null, 0, VoteCommentRequest(item, originalState, chatId, reactions, chatSession, null), 3)
            }
            else -> {
                // Handles back on a two-step flow. At step 1 it returns to step 0 and clears the
                // text and selection states; at any other step it runs the exit callback.
                val step = second as MutableIntState
                if (step.intValue == 1) {
                    step.intValue = 0
                    (third as MutableState<String>).value = ""
                    (fourth as MutableState<Any?>).value = null
                } else {
                    (first as () -> Unit).invoke()
                }
            }
        }
    }
}
