/*
 * Continuation for a suspended ChatSupport.removeSticker call, keeping the ChatSupport, the
 * resumed result and label.
 */
package api;

import app.chat.util.ChatSupport;

public final class RemoveStickerContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final ChatSupport api;
    public Object result;
    public int label;
    public RemoveStickerContinuation(ChatSupport feedApi, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.api = feedApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // On resume, records the result, sets label's sign bit and re-enters removeSticker passing
        // itself.
        return this.api.removeSticker(null, null, this);
    }
}
