/*
 * Volley error listener that resumes a suspended coroutine with a fallback value instead of an
 * exception. Kind 0 resumes with an empty list; any other kind resumes with null. The error itself
 * is not inspected.
 */
package app.search;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class ResultCallback implements Response.ErrorListener {
    public final int kind;
    public final CancellableContinuation continuation;

    @Override
    public final void onErrorResponse(VolleyError requestError) {
        switch (this.kind) {
            case 0:
                this.continuation.resumeWith(kotlin.collections.CollectionsKt.emptyList());
                return;
            default:
                this.continuation.resumeWith((Object) null);
                return;
        }
    }

    public ResultCallback(CancellableContinuationImpl continuation, int kind) {
        this.kind = kind;
        this.continuation = continuation;
    }
}
