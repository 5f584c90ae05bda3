/*
 * Request on ApiRequest with Volley listeners whose form parameters come from a MediaFragment,
 * with the operation number picking which set is sent. Each call to getParams builds a fresh map
 * and reads the fragment's fields at that moment, not when the request was constructed, so later
 * changes to the fragment show up in what is sent.
 */
package app.ui;

import com.android.volley.Response;

import ir.tallarel.network.app.App;
import net.rentarex.ApiRequest;
import util.AccountHelper;

import java.util.HashMap;
import java.util.Map;

public final class MessageRequest extends ApiRequest {
    /**
     * Selects the parameter set in getParams: 0 to 4 each have their own keys, and any other value
     * sends only the account fields and itemId "0".
     */
    public final int operation;
    public final MediaFragment source;

    public MessageRequest(MediaFragment mediaFragment, String str, Response.Listener responseListener, Response.ErrorListener errorListener, int operation) {
        super(1, str, null, responseListener, errorListener);
        this.operation = operation;
        this.source = mediaFragment;
    }

    @Override
    public final Map getParams() {
        int op = this.operation;
        MediaFragment mediaFragment = this.source;
        // Every branch first calls AccountHelper.putAccountId with its own map and "accountId",
        // then stores the accessToken of the returned object in that map.
        switch (op) {
            case 0:
                HashMap hashMap = new HashMap();
                hashMap.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, hashMap, "accountId").accessToken);
                hashMap.put("chatId", Integer.toString(mediaFragment.chatId));
                hashMap.put("chatFromUserId", Long.toString(mediaFragment.chatFromUserId));
                hashMap.put("chatToUserId", Long.toString(mediaFragment.chatToUserId));
                return hashMap;
            // Operations 1 and 2 send the same keys with the same values; only the operation
            // number differs.
            case 1:
                HashMap hashMap2 = new HashMap();
                hashMap2.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, hashMap2, "accountId").accessToken);
                hashMap2.put("profileId", Long.toString(mediaFragment.profileId));
                hashMap2.put("chatId", Integer.toString(mediaFragment.chatId));
                hashMap2.put("msgId", Integer.toString(mediaFragment.msgId));
                hashMap2.put("chatFromUserId", Long.toString(mediaFragment.chatFromUserId));
                hashMap2.put("chatToUserId", Long.toString(mediaFragment.chatToUserId));
                return hashMap2;
            case 2:
                HashMap hashMap3 = new HashMap();
                hashMap3.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, hashMap3, "accountId").accessToken);
                hashMap3.put("profileId", Long.toString(mediaFragment.profileId));
                hashMap3.put("chatId", Integer.toString(mediaFragment.chatId));
                hashMap3.put("msgId", Integer.toString(mediaFragment.msgId));
                hashMap3.put("chatFromUserId", Long.toString(mediaFragment.chatFromUserId));
                hashMap3.put("chatToUserId", Long.toString(mediaFragment.chatToUserId));
                return hashMap3;
            // Worked case: profileId 0, chatToUserId 42 and accountId 7 give profileId 42. If
            // chatToUserId were 7, the second check would pick chatFromUserId instead, say 9. If
            // both participants are 0 or equal the account, profileId stays 0.
            case 3:
                HashMap hashMap4 = new HashMap();
                hashMap4.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, hashMap4, "accountId").accessToken);
                long profileId = mediaFragment.profileId;
                long accountId = App.getInstance().accountId;
                // Without a profile id, fall back to the chat participant who is not the current account
                if (profileId == 0 && mediaFragment.chatToUserId != 0) {
                    long toUserId = mediaFragment.chatToUserId;
                    if (toUserId != accountId) {
                        profileId = toUserId;
                    }
                }
                if (profileId == 0 && mediaFragment.chatFromUserId != 0) {
                    long fromUserId = mediaFragment.chatFromUserId;
                    if (fromUserId != accountId) {
                        profileId = fromUserId;
                    }
                }
                // A missing chatToUserId is filled with the resolved profile id, so the recipient
                // fields agree.
                long chatToUserId = mediaFragment.chatToUserId;
                if (chatToUserId == 0) {
                    chatToUserId = profileId;
                }
                // The resolved id is sent under three names: profileId, userId and toUserId.
                hashMap4.put("profileId", Long.toString(profileId));
                hashMap4.put("userId", Long.toString(profileId));
                hashMap4.put("toUserId", Long.toString(profileId));
                hashMap4.put("chatId", Integer.toString(mediaFragment.chatId));
                hashMap4.put("messageText", mediaFragment.messageText);
                hashMap4.put("message", mediaFragment.messageText);
                hashMap4.put("messageImg", mediaFragment.messageImg);
                // listId is the number of rows the fragment's list adapter holds when the params
                // are built.
                hashMap4.put("listId", Integer.toString(mediaFragment.listView.getAdapter().getCount()));
                hashMap4.put("chatFromUserId", Long.toString(mediaFragment.chatFromUserId));
                hashMap4.put("chatToUserId", Long.toString(chatToUserId));
                hashMap4.put("stickerImgUrl", mediaFragment.stickerImageUrl);
                hashMap4.put("stickerId", Long.toString(mediaFragment.stickerId));
                return hashMap4;
            case 4:
                HashMap hashMap5 = new HashMap();
                hashMap5.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, hashMap5, "accountId").accessToken);
                hashMap5.put("profileId", Long.toString(mediaFragment.profileId));
                hashMap5.put("chatId", Integer.toString(mediaFragment.chatId));
                return hashMap5;
            default:
                HashMap hashMap6 = new HashMap();
                hashMap6.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, hashMap6, "accountId").accessToken);
                hashMap6.put("itemId", Integer.toString(0));
                return hashMap6;
        }
    }
}
