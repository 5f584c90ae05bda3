package app.response;

/**
 * Response listener for calls whose result needs no handling (the change is already applied
 * locally when the request is queued).
 */
public final class SimpleResponseListener implements com.android.volley.Response.Listener {
    public final int kind;

    public SimpleResponseListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onResponse(Object response) {
    }
}
