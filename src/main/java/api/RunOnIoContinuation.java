/*
 * Continuation for a suspended MediaCache.readIndex call, keeping the MediaCache, the resumed
 * result and label.
 */
package api;

public final class RunOnIoContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final MediaCache cache;
    public Object result;
    public int label;
    public RunOnIoContinuation(MediaCache mediaCache, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.cache = mediaCache;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // On resume, records the result, sets label's sign bit and re-enters readIndex passing
        // itself.
        return this.cache.readIndex(this);
    }
}
