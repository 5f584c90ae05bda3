/*
 * Carries the suspended state of ApiClient.getPremiumPrice for owner; invokeSuspend saves the
 * resumed value in result, sets the sign bit of label and calls getPremiumPrice again with this
 * object.
 */
package api;

import org.json.JSONObject;

public final class GetPremiumPriceContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    /**
     * api and json are never written in this class; they are left for getPremiumPrice to fill.
     */
    public ApiClient api;
    public JSONObject json;
    public final ApiClient owner;
    public Object result;
    public int label;

    public GetPremiumPriceContinuation(final ApiClient owner, final kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return owner.getPremiumPrice(this);
    }
}
