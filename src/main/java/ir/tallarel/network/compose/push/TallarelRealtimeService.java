/*
 * Service that keeps one OkHttp WebSocket open to the realtime backend while an account with a
 * non-blank access token is signed in. onStartCommand checks the credentials, clears the stopped
 * flag and calls connect(). connect() builds a URL carrying the account id and the URL-encoded
 * token and opens the socket with a RealtimeSocketListener. scheduleReconnect posts connect() on
 * the main-thread handler with a delay that grows with each attempt. onDestroy sets stopped, which
 * makes both connect() and scheduleReconnect return early, and closes the socket.
 */
package ir.tallarel.network.compose.push;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import android.content.Context;

import androidx.compose.runtime.internal.StabilityInferred;

import app.chat.util.ChatSupport;

import app.push.action.RealtimeSocketListener;

import ir.tallarel.network.app.App;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.text.StringsKt;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

@StabilityInferred(parameters = 0)
public final class TallarelRealtimeService extends Service {
    /**
     * connect() compares this static field with realWebSocket, and when they are the same socket
     * it treats the connection as current and does nothing.
     */
    public static volatile WebSocket webSocket;
    public final Handler handler;
    public volatile boolean stopped;
    public WebSocket realWebSocket = null;
    /**
     * A ping every 25 seconds keeps the link active, and a read timeout of 0 disables read
     * timeouts so an idle socket is not dropped.
     */
    public final OkHttpClient client = newClient();
    /**
     * compareAndSet(false, true) in connect() lets only one caller at a time start opening a
     * socket.
     */
    public final AtomicBoolean connecting = new AtomicBoolean(false);
    public int reconnectAttempts = 0;
    /**
     * A single Runnable instance lets removeCallbacks cancel a pending reconnect before another is
     * posted.
     */
    public final Runnable reconnectRunnable = this::connect;

    public TallarelRealtimeService() {
        // Uses the main looper, so scheduled reconnects run connect() on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    private OkHttpClient newClient() {
        return new OkHttpClient.Builder()
                .pingInterval(25L, TimeUnit.SECONDS)
                .readTimeout(0L, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    /** Starts the service when an account with a token is signed in. */
    public static void startIfAuthorized(Context context) {
        App app = App.getInstance();
        // Requires a positive account id and a token that is neither null nor blank.
        if (app.accountId <= 0L || app.accessToken == null || StringsKt.isBlank(app.accessToken)) {
            return;
        }
        try {
            context.startService(new Intent(context, TallarelRealtimeService.class));
        } catch (IllegalStateException e) {
            // Background start not allowed: the next onStart tries again.
        }
    }

    /** Stops the service when the app's screen leaves the foreground; pushes take over. */
    public static void stopIfBackground(Context context) {
        context.stopService(new Intent(context, TallarelRealtimeService.class));
    }

    public static final void scheduleReconnect(TallarelRealtimeService service) {
        if (service.stopped || App.getInstance().accountId <= 0L) {
            return;
        }
        // Waits one more second per attempt, up to 30 seconds.
        long delay = Math.min(30, ++service.reconnectAttempts) * 1000L;
        // Removing the pending callback first leaves at most one reconnect queued on the handler.
        service.handler.removeCallbacks(service.reconnectRunnable);
        service.handler.postDelayed(service.reconnectRunnable, delay);
    }

    public final void connect() {
        try {
            if (this.stopped || App.getInstance().accountId <= 0L) {
                return;
            }
            WebSocket activeSocket = webSocket;
            if (activeSocket != null && activeSocket == this.realWebSocket) {
                return;
            }
            if (!this.connecting.compareAndSet(false, true)) {
                return;
            }
            try {
                // The previous socket is cancelled before it is replaced. An error here does not
                // block the new connection.
                WebSocket previousSocket = this.realWebSocket;
                if (previousSocket != null) {
                    previousSocket.cancel();
                }
            } catch (Throwable e) {
            }
            long accountId = App.getInstance().accountId;
            String accessToken = App.getInstance().accessToken;
            // A null token becomes an empty string so that URLEncoder.encode is never given null.
            if (accessToken == null) {
                accessToken = "";
            }
            // The token is URL-encoded so characters such as & or = cannot break the query string.
            String url = App.backendUrl("wss://realtime.example/ws?accountId=" + accountId + "&accessToken=" + URLEncoder.encode(accessToken, "UTF-8"));
            Request request = new Request.Builder().url(url).build();
            // The handshake runs asynchronously, so connect() returns before it completes.
            this.realWebSocket = this.client.newWebSocket(request, new RealtimeSocketListener(this));
        } catch (Throwable thrown) {
            // Any throwable, including a checked UnsupportedEncodingException from encode, is
            // rethrown unchanged without being declared.
            throw sneakyThrow(thrown);
        }
    }

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is only started and stopped.
        return null;
    }

    @Override // android.app.Service
    public final void onDestroy() {
        // Setting stopped before cancelling the handler callback makes any reconnect path that
        // still runs return early.
        this.stopped = true;
        this.handler.removeCallbacks(this.reconnectRunnable);
        try {
            WebSocket socket = this.realWebSocket;
            if (socket != null) {
                // Code 1000 is the WebSocket normal-closure status.
                socket.close(1000, "stop");
            }
        } catch (Throwable e) {
        }
        this.realWebSocket = null;
        super.onDestroy();
    }

    @Override // android.app.Service
    public final int onStartCommand(Intent intent, int flags, int startId) {
        ChatSupport.Companion.createNotificationChannels(this);
        // The credentials are checked again here because the service can be started without
        // startIfAuthorized. Returning 2 (START_NOT_STICKY) means the system does not recreate the
        // service after killing it.
        if (App.getInstance().accountId <= 0L || App.getInstance().accessToken == null || StringsKt.isBlank(App.getInstance().accessToken)) {
            stopSelf();
            return 2;
        }
        this.stopped = false;
        connect();
        return 2;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the erased type T is unchecked at runtime, so the original throwable
        // propagates as is.
        throw (T) thrown;
    }
}
