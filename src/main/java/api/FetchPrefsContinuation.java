/*
 * Carries the suspended state of NotifyPrefs.fetchPrefs for owner; invokeSuspend saves the resumed
 * value in result, sets the sign bit of label and calls fetchPrefs again with this object.
 */
package api;

public final class FetchPrefsContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    /**
     * Never written in this class; it is left for fetchPrefs to set.
     */
    public NotifyPrefs prefs;
    public final NotifyPrefs owner;
    public Object result;
    public int label;

    public FetchPrefsContinuation(final NotifyPrefs owner, final kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return owner.fetchPrefs(this);
    }
}
