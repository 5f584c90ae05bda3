package app.ui;

import java.io.IOException;

import net.rentarex.ProgressListener;
import net.rentarex.ProgressTracker;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network interceptor of the upload clients: the request body is sent through a ProgressTracker,
 * so the listener hears the bytes written so far against the body's length. Kind 0 serves image
 * uploads and kind 1 video uploads; both work the same.
 */
public final class ProgressInterceptor implements Interceptor {
    public final ProgressListener listener;
    public final int kind;

    public ProgressInterceptor(ProgressListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request tracked = request.newBuilder()
                .method(request.method(), new ProgressTracker(request.body(), listener))
                .build();
        return chain.proceed(tracked);
    }
}
