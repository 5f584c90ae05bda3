/*
 * Continuation for a suspended ApiClient.searchPosts call, keeping the ApiClient, the resumed
 * result and label.
 */
package api;

public final class SearchPostsContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public final ApiClient store;
    public int label;
    public SearchPostsContinuation(ApiClient feedStore, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.store = feedStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // On resume, records the result, sets label's sign bit and re-enters searchPosts passing
        // itself.
        return this.store.searchPosts(null, this);
    }
}
