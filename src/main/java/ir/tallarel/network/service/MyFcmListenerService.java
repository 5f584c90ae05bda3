/*
 * Firebase messaging service that copies each incoming message's data map into a JSONObject and
 * passes it to PushNotifier.handleEvent. Refreshed registration tokens go to App.updatePushToken.
 */
package ir.tallarel.network.service;

import android.util.Log;

import app.push.action.PushNotifier;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ir.tallarel.network.app.App;

import java.util.Map;

import org.json.JSONObject;

public class MyFcmListenerService extends FirebaseMessagingService {
    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // Messages without a data payload are ignored.
        if (data == null || data.isEmpty()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            new PushNotifier(getApplicationContext()).handleEvent(jsonObject);
        } catch (Throwable th) {
            // Any failure while building or handling the event is only logged under the PushFcm
            // tag, so one bad message does not crash the service.
            Log.w("PushFcm", "push failed: " + th.getMessage());
        }
    }

    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public final void onNewToken(String token) {
        App.getInstance().updatePushToken(token);
    }
}
