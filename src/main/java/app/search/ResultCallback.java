package app.search;

import net.ErrorListener;
import net.RequestError;
import w8.k_2;
import w8.l_2;

/**
 * A request error resumes the waiting continuation rather than failing it. Kind 0 resumes with a
 * fixed value, and other kinds resume with null.
 */
public final class ResultCallback implements ErrorListener {
    public final int kind;
    public final k_2 continuation;

    @Override
    public final void onError(RequestError requestError) {
        switch (this.kind) {
            case 0:
                this.continuation.resumeWith(a8.z_2.a);
                return;
            default:
                this.continuation.resumeWith((Object) null);
                return;
        }
    }

    public ResultCallback(l_2 continuation, int kind) {
        this.kind = kind;
        this.continuation = continuation;
    }
}
