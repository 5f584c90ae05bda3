/*
 * Turns one press on the record button into a voice or video recording gesture. A press lifted
 * within 220 ms flips between voice and video mode and shows a matching hint. A longer hold checks
 * permissions, then either starts a MediaRecorder into the cache directory or marks the camera as
 * ready, and tracks the finger. Sliding up past lockThreshold locks the recording, sliding left
 * past cancelThreshold discards it, and releasing stops or finishes it through the package's reset
 * and finish helpers. Progress is reported only by writing into the passed Compose states.
 */
package app.chat

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.positionChange
import androidx.core.content.ContextCompat

suspend fun AwaitPointerEventScope.awaitVoiceRecordGesture(
    haptics: androidx.compose.ui.hapticfeedback.HapticFeedback,
    config: app.i18n.AppConfig,
    permissionsLauncher: ManagedActivityResultLauncher<Array<out String>, Map<String, Boolean>>,
    keyboard: androidx.compose.ui.platform.SoftwareKeyboardController?,
    context: android.content.Context,
    recordAudioLauncher: ManagedActivityResultLauncher<String, Boolean>,
    voiceRecorder: VideoRecorder,
    lockThreshold: Float,
    cancelThreshold: Float,
    modeState: MutableState<Boolean>,
    hintText: MutableState<String>,
    lastHintTime: MutableLongState,
    readyState: MutableState<Boolean>,
    errorText: MutableState<String?>,
    recordingStarted: MutableState<Boolean>,
    pressTime: MutableState<Long>,
    elapsedState: MutableState<Long>,
    offsetXState: MutableState<Float>,
    offsetYState: MutableState<Float>,
    lockedState: MutableState<Boolean>,
    sendState: RoundVideoRecorder,
    cancelState: MutableState<Boolean>,
    coroutineScope: kotlinx.coroutines.CoroutineScope,
    trackStart: Long,
    trackDuration: Long,
    previewState: MutableState<Boolean?>,
    retryCountState: androidx.compose.runtime.MutableIntState,
    uriState: MutableState<ChatMessage?>,
    selectionState: MutableState<String>,
    draftState: MutableState<List<ChatMessage>>,
    uploadState: MutableState<Set<String>>,
    messageListState: LazyListState,
    lastSeenState: androidx.compose.runtime.MutableLongState,
    lastSentState: androidx.compose.runtime.MutableLongState
) {
    val down = awaitFirstDown(requireUnconsumed = false)
    // A quick tap toggles between voice and video mode
    val tap = withTimeoutOrNull(220L) { waitForUpOrCancellation() }
    // A timeout and a cancelled pointer both give null, so only a real lift inside 220 ms counts
    // as a tap.
    if (tap != null) {
        modeState.value = !modeState.value
        haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        hintText.value = if (modeState.value) {
            if (config.isPersian) "برای ضبط ویدیو پیام نگه دارید" else "Hold to record a video message"
        } else {
            if (config.isPersian) "برای ضبط ویس نگه دارید" else "Hold to record a voice message"
        }
        lastHintTime.longValue = System.currentTimeMillis()
        return
    }

    val video = modeState.value
    if (video) {
        val needed = listOf(
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO
        )
        val missing = needed.filter {
            ContextCompat.checkSelfPermission(context, it) != android.content.pm.PackageManager.PERMISSION_GRANTED
        }
        // Missing permissions are requested and the gesture ends, so the user has to press again
        // once they are granted.
        if (missing.isNotEmpty()) {
            permissionsLauncher.launch(missing.toTypedArray())
            return
        }
        // The video path only pauses playback, hides the keyboard and marks the camera as ready;
        // recordingStarted is set only on the voice path.
        VoicePlayer.pausePlayback()
        keyboard?.hide()
        readyState.value = true
    } else {
        val granted = ContextCompat.checkSelfPermission(
            context,
            android.Manifest.permission.RECORD_AUDIO
        ) == android.content.pm.PackageManager.PERMISSION_GRANTED
        if (!granted) {
            recordAudioLauncher.launch(android.Manifest.permission.RECORD_AUDIO)
            return
        }
        // Any earlier voice recording is stopped and its file deleted, so each hold starts with an
        // empty recorder.
        voiceRecorder.stopRecording()
        voiceRecorder.outputFile?.delete()
        voiceRecorder.outputFile = null
        // This is held outside runCatching so the failure branch can reset and release a recorder
        // that was created but then threw in prepare or start.
        var startedRecorder: android.media.MediaRecorder? = null
        val outFile = runCatching {
            val file = java.io.File(voiceRecorder.context.cacheDir, "voice_${System.currentTimeMillis()}.m4a")
            // From API 31 the recorder is built with the recorder's context; older versions use
            // the deprecated no-argument constructor.
            val recorder = if (android.os.Build.VERSION.SDK_INT >= 31) {
                android.media.MediaRecorder(voiceRecorder.context)
            } else {
                @Suppress("DEPRECATION")
                android.media.MediaRecorder()
            }
            startedRecorder = recorder
            recorder.setAudioSource(android.media.MediaRecorder.AudioSource.MIC)
            recorder.setOutputFormat(android.media.MediaRecorder.OutputFormat.MPEG_4)
            recorder.setAudioEncoder(android.media.MediaRecorder.AudioEncoder.AAC)
            recorder.setAudioEncodingBitRate(128000)
            recorder.setAudioSamplingRate(44100)
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                // A failure to request mono is ignored so that it cannot stop the recording from
                // starting.
                runCatching { recorder.setAudioChannels(1) }
            }
            recorder.setOutputFile(file.absolutePath)
            recorder.prepare()
            recorder.start()
            // The recorder, file and start time are stored only after start succeeds, so a
            // half-built recorder is never left in voiceRecorder.
            voiceRecorder.recorder = recorder
            voiceRecorder.outputFile = file
            voiceRecorder.startTime = System.currentTimeMillis()
            file
        }.getOrElse {
            runCatching { startedRecorder?.reset() }
            runCatching { startedRecorder?.release() }
            voiceRecorder.recorder = null
            voiceRecorder.outputFile = null
            null
        }
        // outFile is null only when some step of the setup threw.
        if (outFile == null) {
            errorText.value = if (config.isPersian) "ضبط صدا شروع نشد" else "Couldn't start recording"
            return
        }
        recordingStarted.value = true
    }

    haptics.performHapticFeedback(HapticFeedbackType.LongPress)
    // pressTime feeds the 600 ms check on release in voice mode.
    pressTime.value = System.currentTimeMillis()
    elapsedState.value = 0L
    offsetXState.value = 0f
    offsetYState.value = 0f
    lockedState.value = false
    down.consume()

    // 0 = released, 1 = locked by sliding up, 2 = cancelled by sliding left
    val state = run {
        var outcome = 0
        while (true) {
            val event = this@awaitVoiceRecordGesture.awaitPointerEvent()
            // The loop ends with outcome 0 when the tracked pointer drops out of the event or is
            // lifted.
            val change = event.changes.find { it.id == down.id } ?: break
            if (!change.pressed) break
            val drag = change.positionChange()
            offsetXState.value += drag.x
            // Offsets are clamped to at most zero, so only leftward and upward travel builds up,
            // and moving right or down only brings the offset back toward zero.
            if (offsetXState.value > 0f) offsetXState.value = 0f
            offsetYState.value += drag.y
            if (offsetYState.value > 0f) offsetYState.value = 0f
            change.consume()
            // Lock is checked before cancel, so when one event crosses both thresholds the
            // recording locks. For example, with lockThreshold 100 a total vertical travel of -120
            // gives 120 >= 100 and outcome 1.
            if (-offsetYState.value >= lockThreshold) {
                outcome = 1
                break
            }
            if (-offsetXState.value >= cancelThreshold) {
                outcome = 2
                break
            }
        }
        outcome
    }

    // Locking keeps the recording running and only zeroes the offsets.
    if (state == 1) {
        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
        lockedState.value = true
        offsetXState.value = 0f
        offsetYState.value = 0f
    } else if (state == 2) {
        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
        if (video) {
            resetCameraState(sendState, readyState, cancelState, lockedState, offsetXState, offsetYState)
        } else {
            resetVoiceRecording(voiceRecorder, recordingStarted, lockedState, offsetXState, offsetYState)
        }
    } else if (video) {
        stopVoiceRecording(sendState, coroutineScope, lockedState, offsetXState, offsetYState, readyState, cancelState)
    } else {
        // A voice hold shorter than 600 ms is discarded with a hint; for example, a 450 ms hold is
        // dropped, while a hold of 600 ms or longer is finished and handed on with the
        // send-related states.
        val elapsed = System.currentTimeMillis() - pressTime.value
        if (elapsed < 600L) {
            resetVoiceRecording(voiceRecorder, recordingStarted, lockedState, offsetXState, offsetYState)
            errorText.value = if (config.isPersian) "برای ضبط ویس، دکمه را نگه دارید" else "Hold to record a voice message"
        } else {
            finishVoiceRecording(
                voiceRecorder,
                lockedState,
                offsetXState,
                offsetYState,
                recordingStarted,
                errorText,
                config,
                trackStart,
                coroutineScope,
                trackDuration,
                previewState,
                retryCountState,
                uriState,
                selectionState,
                draftState,
                uploadState,
                messageListState,
                lastSeenState,
                lastSentState
            )
        }
    }

    // After a lock or a cancel the finger is usually still down, so its remaining events are
    // consumed until every pointer is lifted and the rest of the gesture triggers nothing else. A
    // plain release skips this loop.
    while (state != 0) {
        val event = awaitPointerEvent()
        if (event.changes.none { it.pressed }) break
        event.changes.forEach { it.consume() }
    }
}
