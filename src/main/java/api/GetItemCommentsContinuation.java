/*
 * Continuation for a suspended ApiClient.getItemComments call, keeping the ApiClient, the resumed
 * result and label.
 */
package api;

public final class GetItemCommentsContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public final ApiClient store;
    public int label;
    public GetItemCommentsContinuation(ApiClient feedStore, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.store = feedStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // On resume, records the result, sets label's sign bit and re-enters getItemComments
        // passing itself.
        return this.store.getItemComments(0L, this);
    }
}
