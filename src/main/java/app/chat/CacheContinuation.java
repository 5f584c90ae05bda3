/*
 * Holds state for VoicePlayer.awaitDownload between suspensions. On resume, invokeSuspend saves
 * the resumed value in result, sets the sign bit of label and calls awaitDownload again with a
 * null first argument and this same object.
 */
package app.chat;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CacheContinuation extends ContinuationImpl {
    public Object result;
    public Object value;
    public final VoicePlayer owner;
    public int label;
    public String key;

    public CacheContinuation(VoicePlayer voicePlayer, Continuation continuation) {
        super(continuation);
        this.owner = voicePlayer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.awaitDownload(null, this);
    }
}
