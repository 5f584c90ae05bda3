/*
 * Continuation for a suspended ApiClient.toggleFavorite call, keeping the ApiClient, a boolean and
 * a Post slot, the resumed result and label.
 */
package api;

import app.model.Post;

public final class ToggleFavoriteContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public boolean savedFlag;
    public Post savedSession;
    public Object result;
    public final ApiClient store;
    public int label;
    public ToggleFavoriteContinuation(ApiClient feedStore, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.store = feedStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // On resume, records the result, sets label's sign bit and re-enters toggleFavorite
        // passing itself.
        return this.store.toggleFavorite(null, this);
    }
}
