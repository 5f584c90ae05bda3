/*
 * Carries the suspended state of ApiClient.getAds; invokeSuspend saves the resumed value in
 * result, sets the sign bit of label as a resume flag and calls getAds again with this object.
 */
package api;

public final class AdsContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final ApiClient api;
    public Object result;
    public int label;

    public AdsContinuation(final ApiClient api, final kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.api = api;
    }

    @Override
    public final Object invokeSuspend(final Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return api.getAds(this);
    }
}
