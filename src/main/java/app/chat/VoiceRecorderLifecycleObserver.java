package app.chat;

import androidx.compose.runtime.MutableState;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * On pause or stop, tears down an active voice recording and round video capture. Both share the
 * lock flag and drag offsets, which both resets clear.
 */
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
        h6.c0_2.A(voiceRecorder, "$voiceRecorder");
        MutableState recordingVoice = voiceRecorderLifecycleObserver.recordingVoice;
        h6.c0_2.A(recordingVoice, "$recordingVoice$delegate");
        MutableState voiceLocked = voiceRecorderLifecycleObserver.voiceLocked;
        h6.c0_2.A(voiceLocked, "$voiceLocked$delegate");
        MutableState voiceDragX = voiceRecorderLifecycleObserver.voiceDragX;
        h6.c0_2.A(voiceDragX, "$voiceDragX$delegate");
        MutableState voiceDragY = voiceRecorderLifecycleObserver.voiceDragY;
        h6.c0_2.A(voiceDragY, "$voiceDragY$delegate");
        MutableState recordingRound = voiceRecorderLifecycleObserver.recordingRound;
        h6.c0_2.A(recordingRound, "$recordingRound$delegate");
        MutableState roundFinishing = voiceRecorderLifecycleObserver.roundFinishing;
        h6.c0_2.A(roundFinishing, "$roundFinishing$delegate");
        RoundVideoRecorder roundRecorder = voiceRecorderLifecycleObserver.roundRecorder;
        h6.c0_2.A(roundRecorder, "$roundRecorder");
        h6.c0_2.A(lifecycleOwner, "<anonymous parameter 0>");
        h6.c0_2.A(event, "event");
        // Both events are handled, so the resets can run twice in one backgrounding. All other
        // events are ignored.
        if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_STOP) {
            boolean isRecording = ChatScreenKt.readRecordingVoice(recordingVoice);
            // The recorder is checked as well as the flag, so a recorder still held after the flag
            // was cleared is also reset.
            if (isRecording || voiceRecorder.recorder != null) {
                ChatScreenKt.resetVoiceRecording(voiceRecorder, recordingVoice, voiceLocked, voiceDragX, voiceDragY);
            }
            // A capture that is still finishing is reset too, not only one that is recording.
            if (((Boolean) recordingRound.getValue()).booleanValue() || ((Boolean) roundFinishing.getValue()).booleanValue()) {
                // The voice lock and drag states are passed here as well, because round capture
                // uses the same gesture state as voice recording.
                ChatScreenKt.resetCameraState(roundRecorder, recordingRound, roundFinishing, voiceLocked, voiceDragX, voiceDragY);
            }
        }
    }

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
