/*
 * Continuation for a suspended ApiClient.searchApps call, keeping the ApiClient, the resumed
 * result and label.
 */
package api;

public final class SearchAppsContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final ApiClient store;
    public Object result;
    public int label;
    public SearchAppsContinuation(ApiClient feedStore, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.store = feedStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // On resume, records the result, sets label's sign bit and re-enters searchApps passing
        // itself.
        return this.store.searchApps(null, this);
    }
}
