/*
 * Completion callback bound to one VoiceItem. When the MediaPlayer finishes, it posts
 * VoicePlayer.completeItem for that item to VoicePlayer.mainHandler, so the follow-up runs on that
 * handler's thread instead of inside the callback.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;

import android.media.MediaPlayer;

public final class ItemCompletionListener implements MediaPlayer.OnCompletionListener {
    public final VoiceItem item;

    public ItemCompletionListener(VoiceItem voiceItem) {
        this.item = voiceItem;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        VoiceItem voiceItem = this.item;
        Intrinsics.checkNotNullParameter(voiceItem, "$item");
        VoicePlayer.mainHandler.post(() -> VoicePlayer.INSTANCE.completeItem(voiceItem));
    }
}
