/*
 * Bridges a chat screen's pointer input to GestureBody. The class only stores the collaborators
 * and Compose state holders its caller hands in. pointerLoop forwards every one of them into a
 * GestureBody, which awaitEachGesture runs once per gesture, looping until the pointer input
 * coroutine is cancelled. The MutableState, MutableIntState and MutableLongState objects are
 * passed by reference, so whatever GestureBody writes to them is the same state the caller reads.
 * The caller owns these holders and this class never replaces them. pointerLoop needs a
 * PointerInputScope, such as the one a pointerInput modifier supplies.
 */
package app.chat

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope
import media.Uploader

/** Pointer input handler that runs [GestureBody] for every gesture. */
class ChatGestureHandler(
    private val haptics: HapticFeedback,
    private val uploader: Uploader,
    private val imagePicker: ManagedActivityResultLauncher<*, *>,
    private val keyboard: SoftwareKeyboardController?,
    private val context: Context,
    private val filePicker: ManagedActivityResultLauncher<*, *>,
    private val apiClient: VoiceRecorder,
    private val minSwipeDistance: Float,
    private val maxSwipeDistance: Float,
    private val editingState: MutableState<Boolean>,
    private val recordStartMs: MutableState<Long>,
    private val recordStartMsLong: MutableLongState,
    private val isPlayingState: MutableState<Boolean>,
    private val isSelectingState: MutableState<Boolean>,
    private val selectedIdsState: MutableState<Set<Int>>,
    private val pendingDelete: MutableState<Boolean>,
    private val longPressState: MutableState<Boolean>,
    private val scrollOffsetState: MutableState<Offset?>,
    private val visibleState: MutableState<androidx.compose.foundation.lazy.LazyListItemInfo?>,
    private val draftState: MutableState<String>,
    private val dataSource: ChatDataSource,
    private val uploadProgress: MutableState<String?>,
    private val coroutineScope: CoroutineScope,
    private val doubleTapWindowMs: Long,
    private val longPressTimeoutMs: Long,
    private val menuState: MutableState<Boolean>,
    private val tabIndex: MutableIntState,
    private val isTyping: MutableState<Boolean>,
    private val wasFocused: MutableState<Boolean>,
    private val anchorState: MutableState<Offset?>,
    private val messageList: MutableState<List<ChatMessage>>,
    private val listState: LazyListState,
    private val lastReadMs: MutableLongState,
    private val replyTarget: MutableLongState
) {
    // One GestureBody is built per call and reused for every gesture of that loop, so any state it
    // keeps itself carries over between gestures. Arguments go in positionally, in constructor
    // order. Many neighbours share a type, such as the Boolean states, the two swipe distances and
    // the two Long timeouts. Reordering either list without the other would still compile and
    // silently swap values.
    suspend fun pointerLoop(scope: PointerInputScope): Unit =
        scope.awaitEachGesture(
            GestureBody(
                haptics, uploader, imagePicker, keyboard, context, filePicker, apiClient,
                minSwipeDistance, maxSwipeDistance, editingState, recordStartMs, recordStartMsLong,
                isPlayingState, isSelectingState, selectedIdsState, pendingDelete, longPressState,
                scrollOffsetState, visibleState, draftState, dataSource, uploadProgress, coroutineScope,
                doubleTapWindowMs, longPressTimeoutMs, menuState, tabIndex, isTyping, wasFocused,
                anchorState, messageList, listState, lastReadMs, replyTarget
            )
        )
}
