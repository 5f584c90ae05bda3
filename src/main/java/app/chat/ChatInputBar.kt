/*
 * Builds the chat screen's bottom input row: a rounded area holding either an emoji toggle, a text
 * field and an attach button, or a voice-recording bar while recording, plus one trailing button.
 * The trailing button is a send button when showSendButton is true, a hold-to-record button
 * otherwise, and a tap-to-send button once a recording is locked. The caller owns every piece of
 * state as MutableState holders, and the action objects built here receive those same holders, so
 * a write from one place is read everywhere on the next recomposition. The record gesture writes
 * isRecording, isRecordingLocked and the two drag offsets, and the layout branches below switch on
 * those values.
 */
package app.chat

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Send
import androidx.compose.material.icons.outlined.AttachFile
import androidx.compose.material.icons.outlined.EmojiEmotions
import androidx.compose.material.icons.outlined.Keyboard
import androidx.compose.material.icons.outlined.KeyboardArrowUp
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Mic
import androidx.compose.material.icons.outlined.RadioButtonChecked
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import app.common.FocusChangeHandler
import app.i18n.AppSettings
import app.i18n.applyTextDirection
import app.layout.LayoutLambdas
import app.messaging.MessageSender
import app.theme.ExtendedColors
import app.theme.ScreenHorizontalPadding
import app.ui.ClickAction
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.ConcurrentHashMap

/**
 * Most parameters are mutable holders rather than plain values, so callbacks created here can
 * write state that the caller and other composables observe.
 */
@Composable
fun ChatInputBar(
    isEmojiPanelOpen: MutableState<Boolean>,
    colors: ExtendedColors,
    showSendButton: Boolean,
    interactionSource: MutableInteractionSource,
    keyboardController: SoftwareKeyboardController?,
    listState: LazyListState,
    focusRequester: FocusRequester,
    settings: AppSettings,
    inputMode: MutableIntState,
    isRecording: MutableState<Boolean>,
    recordingDurationMs: MutableState<Long>,
    isRecordingLocked: MutableState<Boolean>,
    dragOffsetX: MutableState<Float>,
    recorder: VideoRecorder,
    dragOffsetY: MutableState<Float>,
    isKeyboardVisible: MutableState<Boolean>,
    textFieldValue: MutableState<TextFieldValue>,
    highlightSpans: MutableState<List<IntRange>>,
    isInputFocused: MutableState<Boolean>,
    messageText: MutableState<String>,
    mentionQuery: MutableState<String?>,
    lastTypingTime: MutableLongState,
    textLayoutResult: MutableState<TextLayoutResult?>,
    isAttachMenuOpen: MutableState<Boolean>,
    hasAttachment: MutableState<Boolean>,
    replyTarget: MutableState<Any?>,
    chatId: Long,
    editTarget: MutableState<Any?>,
    scope: CoroutineScope,
    pendingAttachment: MutableState<Any?>,
    isSending: MutableState<Boolean>,
    currentUserId: Long,
    messages: MutableState<Any?>,
    draftMessage: MutableState<Any?>,
    errorMessage: MutableState<String?>,
    messageSender: MessageSender,
    lastSentAt: MutableLongState,
    lastReadAt: MutableLongState,
    uploadJob: MutableState<Any?>,
    pendingUploads: ConcurrentHashMap<String, Any>,
    uploadError: MutableState<Any?>,
    uploadingMessageId: MutableState<Any?>,
    recordHint: MutableState<String?>,
    isHintDismissed: MutableState<Boolean>,
    audioPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    context: Context,
    cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    isVideoMode: MutableState<Boolean>,
    hintShownAt: MutableLongState,
    recordedFilePath: MutableState<String?>,
    roundVideoRecorder: RoundVideoRecorder,
    videoFilePath: MutableState<String?>
) {
    // The keyboard inset padding is applied only while the emoji panel is closed, so with the
    // panel open the row does not move with the IME inset.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (!isEmojiPanelOpen.value) Modifier.imePadding() else Modifier)
            .padding(horizontal = ScreenHorizontalPadding, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Bottom
    ) {
        // The weight makes the rounded input area take all width left over after the trailing
        // button and the 8dp spacing.
        Row(
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(22.dp))
                .background(colors.inputBackground)
                .padding(start = 2.dp, end = 4.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            // While recording, the whole field area is swapped for the recording bar, which gets
            // the elapsed time, lock flag and horizontal drag so it can follow the finger.
            if (isRecording.value) {
                VoiceRecordingBar(
                    recordingDurationMs.value,
                    isRecordingLocked.value,
                    dragOffsetX.value,
                    ChatInputAction(recorder, isRecording, isRecordingLocked, dragOffsetX, dragOffsetY, 2)
                )
            } else {
                // Keyed on the interaction source, this collector runs only while the
                // non-recording branch is in composition. A tap release on the text field with the
                // emoji panel open closes the panel and asks for the keyboard; press and cancel
                // events are ignored.
                LaunchedEffect(interactionSource) {
                    interactionSource.interactions.collect { interaction ->
                        if (interaction is PressInteraction.Release && isEmojiPanelOpen.value) {
                            isEmojiPanelOpen.value = false
                            keyboardController?.show()
                        }
                    }
                }
                // Remembered on listState and keyboardController only; the other arguments are
                // captured at first composition, which works because they are holders read through
                // value when the action runs.
                val onEmojiClick = remember(listState, keyboardController) {
                    ChatInputAction(keyboardController, listState, isKeyboardVisible, isEmojiPanelOpen, focusRequester)
                }
                IconButton(onClick = onEmojiClick, modifier = Modifier.size(42.dp)) {
                    Icon(
                        imageVector = if (isEmojiPanelOpen.value) Icons.Outlined.Keyboard else Icons.Outlined.EmojiEmotions,
                        contentDescription = null,
                        tint = colors.iconSecondary
                    )
                }
                // The visual transformation is rebuilt on every recomposition from the current
                // span list and a text colour at 10% alpha, so highlight changes show without
                // changing the stored text.
                val value = textFieldValue.value
                val visualTransformation = SpanHighlightTransformation(
                    colors.textPrimary.copy(alpha = 0.1f),
                    highlightSpans.value
                )
                // Remembered on listState only, like the emoji action, so a recomposition reuses
                // one handler instance.
                val onFocusChange = remember(listState) {
                    FocusChangeHandler(isInputFocused, listState, isKeyboardVisible, isEmojiPanelOpen)
                }
                // The style depends on the current message text and the Persian setting, so it is
                // recomputed whenever either changes.
                val textStyle = applyTextDirection(
                    bodyTextStyle().copy(color = colors.textPrimary),
                    messageText.value,
                    settings.isPersian
                )
                val cursorBrush = SolidColor(colors.primary)
                // Keyed on the inputMode holder, so the same handler is kept across recompositions
                // unless that holder object changes.
                val onValueChange = remember(inputMode) {
                    InputChangeHandler(highlightSpans, textFieldValue, mentionQuery, messageText, inputMode, lastTypingTime, 1)
                }
                // Remembered with no keys so the lambda stays one instance; it only stores the
                // latest layout in textLayoutResult for other code to read.
                val onTextLayout = remember { { result: TextLayoutResult -> textLayoutResult.value = result } }
                // The field grows to at most six lines and keeps a 42dp minimum height, the same
                // size as the icon buttons, so the bottom-aligned row stays level.
                BasicTextField(
                    value = value,
                    onValueChange = onValueChange,
                    modifier = Modifier
                        .weight(1f)
                        .focusRequester(focusRequester)
                        .onFocusChanged(onFocusChange)
                        .heightIn(min = 42.dp)
                        .padding(vertical = 9.dp),
                    textStyle = textStyle,
                    maxLines = 6,
                    visualTransformation = visualTransformation,
                    onTextLayout = onTextLayout,
                    interactionSource = interactionSource,
                    cursorBrush = cursorBrush,
                    decorationBox = { innerTextField ->
                        Box(contentAlignment = Alignment.CenterStart) {
                            innerTextField()
                        }
                    }
                )
                // The Box wrapper gives the attach button its own layout scope inside the row.
                Box {
                    // Remembered with no keys, so one ClickAction bound to isAttachMenuOpen is
                    // reused for the life of this branch.
                    val onAttachClick = remember { ClickAction(21, isAttachMenuOpen) }
                    IconButton(onClick = onAttachClick, modifier = Modifier.size(42.dp)) {
                        Icon(
                            imageVector = Icons.Outlined.AttachFile,
                            contentDescription = null,
                            tint = colors.iconSecondary
                        )
                    }
                }
            }
        }
        // Whitespace-only text does not count: "   " trims to empty, so hasText is false, and any
        // text is ignored while recording.
        if (showSendButton) {
            val hasText = messageText.value.trim().isNotEmpty() && !isRecording.value
            // Attachments can be sent without any text
            val canSendAttachment = hasAttachment.value && !hasText
            // The send action is built anew on each recomposition, so it always holds the current
            // chatId, settings and user id. Example: text "hi" with an attachment gives hasText
            // true and canSendAttachment false, and the button is still enabled; with no text and
            // an attachment, canSendAttachment alone enables it and turns the background primary.
            IconButton(
                onClick = SendMessageAction(
                    messageText, replyTarget, chatId, inputMode, editTarget, scope, pendingAttachment, settings,
                    isSending, currentUserId, messages, draftMessage, errorMessage, listState, messageSender,
                    lastSentAt, lastReadAt, uploadJob, pendingUploads, uploadError, uploadingMessageId
                ),
                modifier = Modifier
                    .size(42.dp)
                    .clip(CircleShape)
                    .background(if (canSendAttachment || hasText) colors.primary else colors.buttonDisabled),
                enabled = hasText || canSendAttachment
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Outlined.Send,
                    contentDescription = null,
                    tint = colors.onPrimary
                )
            }
        } else if (!isRecording.value || !isRecordingLocked.value) {
            // This branch covers not recording, or recording without a lock. Once the lock flag is
            // set while recording, the next composition takes the last branch instead, removing
            // this Box and its gesture handler.
            val feedback = LocalHapticFeedback.current
            val density = LocalDensity.current
            // Drag thresholds are turned into pixels for the current density; at density 2.0 lock
            // needs 144px upward and cancel needs 240px leftward.
            val lockThresholdPx = with(density) { 72.dp.toPx() }
            val cancelThresholdPx = with(density) { 120.dp.toPx() }
            // The gesture block below is keyed on Unit and is not restarted by recomposition, so
            // it reads these updated-state wrappers to see the latest chat, settings, user and
            // thresholds.
            val latestChatId = rememberUpdatedState(chatId)
            val latestSettings = rememberUpdatedState(settings)
            val latestUserId = rememberUpdatedState(currentUserId)
            val latestLockThresholdPx = rememberUpdatedState(lockThresholdPx)
            val latestCancelThresholdPx = rememberUpdatedState(cancelThresholdPx)
            Box(contentAlignment = Alignment.Center) {
                // The hint shows only when there is hint text, no recording is running and the
                // user has not dismissed it.
                val showHint = recordHint.value != null && !isRecording.value && !isHintDismissed.value
                AnimatedVisibility(
                    visible = showHint,
                    modifier = Modifier.layout(LayoutLambdas.floatingHint),
                    enter = fadeIn() + scaleIn(initialScale = 0.85f),
                    exit = fadeOut()
                ) {
                    // orEmpty keeps the Text valid during the fade-out, when recordHint may
                    // already be null but the content is still drawn.
                    Text(text = recordHint.value.orEmpty())
                }
                // Lock indicator above the record button while recording
                if (isRecording.value) {
                    // Upward drag is negative, so progress is its share of the lock threshold.
                    // With a 144px threshold, a drag of -72px gives 0.5, and -100px gives about
                    // 0.69, which passes 0.6 and tints the lock icon primary.
                    val lockProgress = (-dragOffsetY.value / lockThresholdPx).coerceIn(0f, 1f)
                    // The -78dp offset places the indicator above the enlarged 60dp record button.
                    Column(
                        modifier = Modifier
                            .offset(y = (-78).dp)
                            .clip(RoundedCornerShape(20.dp))
                            .background(colors.surface)
                            .border(1.dp, colors.border, RoundedCornerShape(20.dp))
                            .padding(horizontal = 8.dp, vertical = 8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Icon(
                            imageVector = Icons.Outlined.Lock,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = if (lockProgress > 0.6f) colors.primary else colors.iconSecondary
                        )
                        // The arrow rises by up to 4dp as lockProgress goes from 0 to 1.
                        Icon(
                            imageVector = Icons.Outlined.KeyboardArrowUp,
                            contentDescription = null,
                            modifier = Modifier
                                .size(16.dp)
                                .offset(y = (-4 * lockProgress).dp),
                            tint = colors.iconSecondary
                        )
                    }
                }
                // Remembered with no keys; it is given the recording flag and both drag offsets,
                // so the button's offset follows those holders without recreating the modifier.
                val recordButtonOffset = remember { RecordButtonOffset(isRecording, dragOffsetX, dragOffsetY, 0) }
                // The button grows from 42dp to 60dp and takes the primary colour while recording.
                Box(
                    modifier = Modifier
                        .offset(recordButtonOffset)
                        .size(if (isRecording.value) 60.dp else 42.dp)
                        .clip(CircleShape)
                        .background(if (isRecording.value) colors.primary else colors.inputBackground)
                        .pointerInput(Unit) {
                            // Hold to record; dragging up locks the recording, dragging left cancels it
                            awaitEachGesture {
                                // Each gesture starts at the first down. Hiding the keyboard, a
                                // haptic tick and setting isRecording switch the row into the
                                // recording layout on the next frame.
                                awaitFirstDown()
                                keyboardController?.hide()
                                feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                                isRecording.value = true
                                var cancelled = false
                                while (true) {
                                    // The loop ends when an event has no changes or when the
                                    // finger lifts; a lift with neither cancel nor lock leads to
                                    // the send path below.
                                    val change = awaitPointerEvent().changes.firstOrNull() ?: break
                                    if (!change.pressed) break
                                    val delta = change.positionChange()
                                    // Each move is consumed so other pointer handlers do not also
                                    // react to it.
                                    change.consume()
                                    // After locking, later moves are skipped instead of ending the
                                    // loop, so the release does not send; the locked branch then
                                    // owns sending.
                                    if (isRecordingLocked.value) continue
                                    // Offsets are clamped at zero, so only left and up drags
                                    // count. A 30px drag right from 0 stays 0, and a later 20px
                                    // left drag gives -20.
                                    dragOffsetX.value = (dragOffsetX.value + delta.x).coerceAtMost(0f)
                                    dragOffsetY.value = (dragOffsetY.value + delta.y).coerceAtMost(0f)
                                    // Lock is checked before cancel, so a move past both
                                    // thresholds at once locks. At density 2.0, dy -150 and dx
                                    // -250 locks rather than cancels.
                                    if (-dragOffsetY.value >= latestLockThresholdPx.value) {
                                        isRecordingLocked.value = true
                                        // Offsets reset to zero on lock so the button and the
                                        // recording bar snap back to rest.
                                        dragOffsetX.value = 0f
                                        dragOffsetY.value = 0f
                                        feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                                    } else if (-dragOffsetX.value >= latestCancelThresholdPx.value) {
                                        cancelled = true
                                        break
                                    }
                                }
                                // A cancel runs the same ChatInputAction type with the same
                                // arguments that the recording bar receives.
                                if (cancelled) {
                                    ChatInputAction(recorder, isRecording, isRecordingLocked, dragOffsetX, dragOffsetY, 2).invoke()
                                } else if (!isRecordingLocked.value) {
                                    // A release without lock or cancel sends at once, using the
                                    // updated-state values so a chat or settings change during the
                                    // hold is seen.
                                    SendRecordingAction(
                                        recorder, isRecordingLocked, dragOffsetX, dragOffsetY, isRecording, isSending,
                                        latestSettings.value, latestUserId.value, scope, latestChatId.value, replyTarget, inputMode, messages,
                                        draftMessage, pendingAttachment, errorMessage, listState, lastSentAt, lastReadAt
                                    ).invoke()
                                }
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // The icon switches to the record-dot style in video mode, and the
                    // accessibility label follows the Persian setting.
                    Icon(
                        imageVector = if (isVideoMode.value) Icons.Outlined.RadioButtonChecked else Icons.Outlined.Mic,
                        contentDescription = if (settings.isPersian)
                            "\u0646\u06af\u0647 \u062f\u0627\u0631\u06cc\u062f \u0648 \u0635\u062d\u0628\u062a \u06a9\u0646\u06cc\u062f"
                        else
                            "Hold to record",
                        modifier = Modifier.size(if (isRecording.value) 28.dp else 24.dp),
                        tint = if (isRecording.value) colors.onPrimary else colors.textPrimary
                    )
                }
            }
        } else {
            // Locked recording: send it with a tap
            IconButton(
                onClick = SendRecordingAction(
                    recorder, isRecordingLocked, dragOffsetX, dragOffsetY, isRecording, isSending,
                    settings, currentUserId, scope, chatId, replyTarget, inputMode, messages,
                    draftMessage, pendingAttachment, errorMessage, listState, lastSentAt, lastReadAt
                ),
                modifier = Modifier
                    .size(42.dp)
                    .clip(CircleShape)
                    .background(colors.primary)
            ) {
                // In this locked branch the send action is rebuilt on each recomposition from the
                // current parameters, so it needs no updated-state wrappers, unlike the long-lived
                // gesture above.
                Icon(
                    imageVector = Icons.AutoMirrored.Outlined.Send,
                    contentDescription = null,
                    tint = colors.onPrimary
                )
            }
        }
    }
}
