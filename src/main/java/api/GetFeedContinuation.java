/*
 * Carries the suspended state of ApiClient.getFeed for owner; invokeSuspend saves the resumed
 * value in result, sets the sign bit of label and calls getFeed again with this object.
 */
package api;

public final class GetFeedContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    /**
     * api, id and refresh are never written in this class; they are left for getFeed to fill.
     */
    public ApiClient api;
    public long id;
    public final ApiClient owner;
    public boolean refresh;
    public Object result;
    public int label;

    public GetFeedContinuation(final ApiClient owner, final kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return owner.getFeed(0L, false, this);
    }
}
