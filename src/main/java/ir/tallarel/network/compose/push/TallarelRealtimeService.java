package ir.tallarel.network.compose.push;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.compose.material.ripple.a_2;
import androidx.compose.runtime.internal.StabilityInferred;

import app.chat.util.ChatSupport;

import app.push.action.PushNotifier;
import app.push.action.RealtimeSocketListener;

import g9.a0_2;
import g9.j0_2;
import g9.p_2;
import g9.x_2;
import g9.y_2;
import g9.z_2;

import h6.c0_2;

import app.threads.b_2;

import ir.tallarel.network.app.App;

import java.net.ProtocolException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import k9.i;

import s9.f;

import u8.m_2;

@StabilityInferred(parameters = 0)
public final class TallarelRealtimeService extends Service {
    /**
     * Static, so it is shared across service instances. connect() treats the socket as live only
     * when this is the same object as realWebSocket.
     */
    public static volatile j0_2 webSocket;
    public final Handler handler;
    public volatile boolean stopped;
    public f realWebSocket = null;
    public final y_2 client = newClient();
    public final AtomicBoolean connecting = new AtomicBoolean(false);
    public int reconnectAttempts = 0;
    /**
     * One Runnable instance, so removeCallbacks can cancel an earlier pending retry before a new
     * one is posted.
     */
    public final a_2 reconnectRunnable = new a_2(this, 21);

    public TallarelRealtimeService() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    private y_2 newClient() {
        x_2 builder = new x_2();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.A = b_2.b("interval", 25L, timeUnit);
        builder.b(0L, TimeUnit.MILLISECONDS);
        builder.f = true;
        return new y_2(builder);
    }

    public static final void scheduleReconnect(TallarelRealtimeService service) {
        // Does nothing once the service is stopped or no account is signed in.
        if (service.stopped || App.getInstance().accountId <= 0L) {
            return;
        }
        // Waits one more second per attempt, up to 30 seconds.
        long delay = Math.min(30, ++service.reconnectAttempts) * 1000L;
        // Removing first keeps at most one retry pending. Attempt 3 waits 3000 ms, and attempt 45
        // waits 30000 ms.
        service.handler.removeCallbacks(service.reconnectRunnable);
        service.handler.postDelayed(service.reconnectRunnable, delay);
    }

    /**
     * Opens a socket unless the service is stopped, no account is signed in, the current socket is
     * still the live one, or another connect is already in progress.
     */
    public final void connect() {
        try {
            if (this.stopped || App.getInstance().accountId <= 0L) {
                return;
            }
            j0_2 activeSocket = webSocket;
            if (activeSocket != null && activeSocket == this.realWebSocket) {
                return;
            }
            if (!this.connecting.compareAndSet(false, true)) {
                return;
            }
            try {
                // The previous call is cancelled before it is replaced. Any error goes to c0_2.J
                // and does not block the new connection.
                f previousSocket = this.realWebSocket;
                if (previousSocket != null) {
                    i previousCall = previousSocket.h_2;
                    previousCall.d();
                }
            } catch (Throwable e) {
                c0_2.J(e);
            }
            long accountId = App.getInstance().accountId;
            String accessToken = App.getInstance().accessToken;
            if (accessToken == null) {
                // A missing token is sent as an empty value instead of the text "null".
                accessToken = "";
            }
            // The token is URL-encoded so characters such as & or = cannot break the query string.
            String url = "wss://realtime.example/ws?accountId=" + accountId + "&accessToken=" + URLEncoder.encode(accessToken, "UTF-8");
            a0_2 requestBuilder = new a0_2();
            requestBuilder.g(url);
            k0.a_2 request = requestBuilder.b();
            y_2 httpClient = this.client;
            f socket = new f(j9.f.h, request, new RealtimeSocketListener(this), new Random(), httpClient.O, httpClient.P);
            k0.a_2 socketRequest = socket.a;
            // A caller-set extensions header fails the socket, because the upgrade request sets
            // that header itself below.
            if (((p_2) socketRequest.e).a("Sec-WebSocket-Extensions") != null) {
                socket.c(new ProtocolException("Request header not permitted: 'Sec-WebSocket-Extensions'"));
            } else {
                x_2 builder = new x_2(httpClient);
                builder.e_2 = new androidx.constraintlayout.core.state.a_2(ChatSupport.networkGate, 20);
                ArrayList list = a8.x_2.e2((Collection) f.x);
                // The protocol list must include HTTP/1.1 or prior-knowledge h2. It must not mix
                // h2 with other protocols, and it must not contain HTTP/1.0 or null.
                if (!list.contains(z_2.H2_PRIOR_KNOWLEDGE) && !list.contains(z_2.HTTP_1_1)) {
                    throw new IllegalArgumentException("protocols must contain h2_prior_knowledge or http/1.1: " + list);
                }
                if (list.contains(z_2.H2_PRIOR_KNOWLEDGE) && list.size() > 1) {
                    throw new IllegalArgumentException("protocols containing h2_prior_knowledge cannot use other protocols: " + list);
                }
                if (list.contains(z_2.HTTP_1_0)) {
                    throw new IllegalArgumentException("protocols must not contain http/1.0: " + list);
                }
                if (list.contains(null)) {
                    throw new IllegalArgumentException("protocols must not contain null");
                }
                list.remove(z_2.SPDY_3);
                if (!c0_2.l(list, builder.s)) {
                    builder.C = null;
                }
                List unmodifiableList = Collections.unmodifiableList(list);
                builder.s = unmodifiableList;
                y_2 upgradeClient = new y_2(builder);
                a0_2 upgradeBuilder = new a0_2(socketRequest);
                // WebSocket handshake headers. Version 13 is the only one that RFC 6455 defines.
                upgradeBuilder.d("Upgrade", "websocket");
                upgradeBuilder.d("Connection", "Upgrade");
                upgradeBuilder.d("Sec-WebSocket-Key", socket.g);
                upgradeBuilder.d("Sec-WebSocket-Version", "13");
                upgradeBuilder.d("Sec-WebSocket-Extensions", "permessage-deflate");
                k0.a_2 upgradeRequest = upgradeBuilder.b();
                i call = new i(upgradeClient, upgradeRequest, true);
                socket.h_2 = call;
                // The call runs asynchronously, so connect() returns before the handshake
                // completes.
                call.e(new s6.x_2(socket, upgradeRequest, 1));
            }
            // The socket is stored in both branches, including when it has already failed on the
            // header check.
            this.realWebSocket = socket;
        } catch (Throwable thrown) {
            // Any throwable, including a checked encoding exception, propagates unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service
    public final void onDestroy() {
        // Set first so that connect() and scheduleReconnect() become no-ops, and the pending retry
        // is then dropped.
        this.stopped = true;
        this.handler.removeCallbacks(this.reconnectRunnable);
        try {
            f socket = this.realWebSocket;
            if (socket != null) {
                // 1000 is the WebSocket normal-closure code.
                socket.b(1000, "stop");
            }
        } catch (Throwable e) {
            c0_2.J(e);
        }
        this.realWebSocket = null;
        super.onDestroy();
    }

    @Override // android.app.Service
    public final int onStartCommand(Intent intent, int flags, int startId) {
        ChatSupport support = PushNotifier.support;
        ChatSupport.createChannels(this);
        // Without an account and a usable token the service stops. 2 is START_NOT_STICKY, so the
        // system does not recreate it after a kill.
        if (App.getInstance().accountId <= 0L || App.getInstance().accessToken == null || m_2.A1(App.getInstance().accessToken)) {
            stopSelf();
            return 2;
        }
        // Clears stopped so that reconnects are allowed again for this start.
        this.stopped = false;
        connect();
        return 2;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
