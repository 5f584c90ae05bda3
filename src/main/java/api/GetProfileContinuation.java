/*
 * Carries the suspended state of ApiClient.getProfile; invokeSuspend saves the resumed value in
 * result, sets the sign bit of label as a resume flag and calls getProfile again with this object.
 */
package api;

public final class GetProfileContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final ApiClient api;
    /**
     * Never written in this class; it is left for getProfile to set.
     */
    public long id;
    public Object result;
    public int label;

    public GetProfileContinuation(final ApiClient api, final kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.api = api;
    }

    @Override
    public final Object invokeSuspend(final Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return api.getProfile(0L, this);
    }
}
