/*
 * OkHttp callback for the chat image upload. Both outcomes post their work to the fragment's
 * activity UI thread. Transport failures, unparsable replies, replies without imgUrl or "error",
 * and replies whose "error" is true all end in fail(), which clears sending and hides the
 * progress. Only a good reply stores the URL and sends the message.
 */
package app.ui;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Reply of the chat image upload (msg.uploadImg). On success the returned imgUrl becomes the
 * message's image and the message is sent; on any failure the progress closes and sending stops.
 * Both run on the UI thread.
 */
public final class UploadResponseCallback implements Callback {
    public final MediaFragment fragment;
    public final Request request;
    public final int kind;

    public UploadResponseCallback(MediaFragment fragment, Request request, int kind) {
        this.fragment = fragment;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("failure", request.toString() + "|" + e);
        fail();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // body().string() reads the whole reply once, on OkHttp's background thread, which is why
        // every UI change below is posted with runOnUiThread.
        String result = response.body().string();
        Log.e("response", result);
        try {
            JSONObject json = new JSONObject(result);
            if (!json.getBoolean("error")) {
                String imgUrl = json.getString("imgUrl");
                // When the fragment is detached, getActivity() is null and the result is dropped:
                // the message is not sent and the UI work in fail() is not posted either.
                if (fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(() -> {
                        fragment.messageImg = imgUrl;
                        fragment.hideProgressDialog();
                        fragment.sendMessage();
                    });
                }
                return;
            }
        } catch (Throwable t) {
            Log.e("My App", "Could not parse malformed JSON: \"" + t.getMessage() + "\"");
        }
        fail();
    }

    private void fail() {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(() -> {
                fragment.sending = Boolean.FALSE;
                fragment.hideProgressDialog();
            });
        }
    }
}
