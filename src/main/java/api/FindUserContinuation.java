/*
 * Continuation for a suspended ApiClient.findUser call, keeping the ApiClient, a key string, the
 * resumed result and label.
 */
package api;

public final class FindUserContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public final ApiClient store;
    public int label;
    public String key;
    public FindUserContinuation(ApiClient feedStore, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.store = feedStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // On resume, records the result, sets label's sign bit and re-enters findUser passing
        // itself.
        return this.store.findUser(null, this);
    }
}
