/*
 * Carries the suspended state of ApiClient.getFollowList for owner; invokeSuspend saves the
 * resumed value in result, sets the sign bit of label and calls getFollowList again with this
 * object.
 */
package api;

public final class GetFollowListContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    /**
     * Never written in this class; it is left for getFollowList to set.
     */
    public ApiClient api;
    public final ApiClient owner;
    public Object result;
    public int label;

    public GetFollowListContinuation(final ApiClient owner, final kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return owner.getFollowList(0L, false, 0L, this);
    }
}
