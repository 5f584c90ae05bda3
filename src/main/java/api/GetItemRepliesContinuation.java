/*
 * Continuation for a suspended ApiClient.getItemReplies call, keeping the ApiClient, a savedTime
 * long, the resumed result and label.
 */
package api;

public final class GetItemRepliesContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public long savedTime;
    public Object result;
    public final ApiClient store;
    public int label;
    public GetItemRepliesContinuation(ApiClient feedStore, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.store = feedStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // On resume, records the result, sets label's sign bit and re-enters getItemReplies
        // passing itself.
        return this.store.getItemReplies(0L, 0L, this);
    }
}
