/*
 * Carries the suspended state of ApiClient.getFollowings for owner; invokeSuspend saves the
 * resumed value in result, sets the sign bit of label and calls getFollowings again with this
 * object.
 */
package api;

public final class GetFollowingsContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    /**
     * Never written in this class; it is left for getFollowings to set.
     */
    public ApiClient api;
    public final ApiClient owner;
    public Object result;
    public int label;

    public GetFollowingsContinuation(final ApiClient owner, final kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return owner.getFollowings(0L, 0L, this);
    }
}
