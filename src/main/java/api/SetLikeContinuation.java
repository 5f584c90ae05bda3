/*
 * Continuation for a suspended ApiClient.setLike call, keeping the ApiClient, a long, an object
 * and a Mutex slot, the resumed result and label.
 */
package api;

public final class SetLikeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public long savedTime;
    public Object savedKey;
    public kotlinx.coroutines.sync.Mutex savedFlow;
    public Object result;
    public final ApiClient store;
    public int label;
    public SetLikeContinuation(ApiClient feedStore, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.store = feedStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // On resume, records the result, sets label's sign bit and re-enters setLike passing
        // itself.
        return this.store.setLike(0L, null, this);
    }
}
