/*
 * Abandons recordings when the host lifecycle pauses or stops and ignores all other events. It
 * shares Compose states with the code that built it and hands them to
 * ChatScreenKt.resetVoiceRecording and resetCameraState. voiceLocked, voiceDragX and voiceDragY go
 * to both resets. VoiceRecorderDisposer removes this observer before its own cleanup.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;

import androidx.compose.runtime.MutableState;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class VoiceRecorderLifecycleObserver implements LifecycleEventObserver {
    public final VideoRecorder voiceRecorder;
    public final MutableState recordingVoice;
    public final MutableState voiceLocked;
    public final MutableState voiceDragX;
    public final MutableState voiceDragY;
    public final MutableState recordingRound;
    public final MutableState roundFinishing;
    public final RoundVideoRecorder roundRecorder;

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        VoiceRecorderLifecycleObserver voiceRecorderLifecycleObserver = this;
        VideoRecorder voiceRecorder = voiceRecorderLifecycleObserver.voiceRecorder;
        // Checks every captured value and both parameters before the event is looked at, and
        // throws at the first null.
        Intrinsics.checkNotNullParameter(voiceRecorder, "$voiceRecorder");
        MutableState recordingVoice = voiceRecorderLifecycleObserver.recordingVoice;
        Intrinsics.checkNotNullParameter(recordingVoice, "$recordingVoice$delegate");
        MutableState voiceLocked = voiceRecorderLifecycleObserver.voiceLocked;
        Intrinsics.checkNotNullParameter(voiceLocked, "$voiceLocked$delegate");
        MutableState voiceDragX = voiceRecorderLifecycleObserver.voiceDragX;
        Intrinsics.checkNotNullParameter(voiceDragX, "$voiceDragX$delegate");
        MutableState voiceDragY = voiceRecorderLifecycleObserver.voiceDragY;
        Intrinsics.checkNotNullParameter(voiceDragY, "$voiceDragY$delegate");
        MutableState recordingRound = voiceRecorderLifecycleObserver.recordingRound;
        Intrinsics.checkNotNullParameter(recordingRound, "$recordingRound$delegate");
        MutableState roundFinishing = voiceRecorderLifecycleObserver.roundFinishing;
        Intrinsics.checkNotNullParameter(roundFinishing, "$roundFinishing$delegate");
        RoundVideoRecorder roundRecorder = voiceRecorderLifecycleObserver.roundRecorder;
        Intrinsics.checkNotNullParameter(roundRecorder, "$roundRecorder");
        Intrinsics.checkNotNullParameter(lifecycleOwner, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(event, "event");
        // ON_PAUSE arrives before ON_STOP, so both conditions below are tested again on stop.
        if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_STOP) {
            // The states must hold Boolean values, or the casts throw.
            boolean isRecording = ((Boolean) recordingVoice.getValue()).booleanValue();
            // A live recorder object triggers the reset even when the state flag already reads
            // false.
            if (isRecording || voiceRecorder.recorder != null) {
                ChatScreenKt.resetVoiceRecording(voiceRecorder, recordingVoice, voiceLocked, voiceDragX, voiceDragY);
            }
            // Round video is reset while it is recording and also while it is still finishing.
            if (((Boolean) recordingRound.getValue()).booleanValue() || ((Boolean) roundFinishing.getValue()).booleanValue()) {
                ChatScreenKt.resetCameraState(roundRecorder, recordingRound, roundFinishing, voiceLocked, voiceDragX, voiceDragY);
            }
        }
    }

    /**
     * Arguments are stored in order, and the six MutableState ones share a type, so a swap still
     * compiles but crosses the states.
     */
    public VoiceRecorderLifecycleObserver(VideoRecorder videoRecorder, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, RoundVideoRecorder roundVideoRecorder) {
        this.voiceRecorder = videoRecorder;
        this.recordingVoice = mutableState;
        this.voiceLocked = mutableState2;
        this.voiceDragX = mutableState3;
        this.voiceDragY = mutableState4;
        this.recordingRound = mutableState5;
        this.roundFinishing = mutableState6;
        this.roundRecorder = roundVideoRecorder;
    }
}
