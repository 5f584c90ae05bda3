package api;

public final class GetProfileContinuation extends f8.c_2 {
    public final ApiClient api;
    public long id;
    public Object result;
    public int label;

    public GetProfileContinuation(final ApiClient api, final d8.d continuation) {
        super(continuation);
        this.api = api;
    }

    /**
     * Sets the high bit of label, then re-enters getProfile with 0L and this object.
     */
    @Override
    public final Object invokeSuspend(final Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return api.getProfile(0L, this);
    }
}
