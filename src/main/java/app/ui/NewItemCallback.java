/*
 * OkHttp callback for one attachment upload of a NewItemFragment; OkHttp calls it on its own
 * background thread. On failure it clears the fragment's uploading, loading and compressing flags
 * and dismisses the progress dialog. On a response it parses the JSON and stores the returned URLs
 * into the attachment at index. It then calls uploadImages(index) to hand control back. Type 0
 * reads imgUrl, and other types read imgFileUrl and videoFileUrl.
 */
package app.ui;

import android.util.Log;

import ir.tallarel.network.NewItemFragment;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class NewItemCallback implements Callback {
    public final int type;
    public final NewItemFragment fragment;
    /**
     * The request that was sent; it is used only in failure log messages.
     */
    public final Request dispatcher;
    public final int index;

    public NewItemCallback(NewItemFragment fragment, Request dispatcher, int index, int type) {
        this.type = type;
        this.fragment = fragment;
        this.dispatcher = dispatcher;
        this.index = index;
    }

    // request failed
    @Override
    public void onFailure(Call call, IOException e) {
        if(this.type == 0) {
            this.fragment.uploading = false;
            this.fragment.loading = false;
            this.fragment.compressing = false;
            this.fragment.dismissProgressDialog();

            Log.e("failure", this.dispatcher.toString() + "|" + e.toString());
        }
        else {
            this.fragment.uploading = false;
            this.fragment.loading = false;
            this.fragment.compressing = false;
            this.fragment.dismissProgressDialog();

            Log.e("failure", this.dispatcher.toString());
        }
    }

    // response received
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody value = response.body();
        // string() consumes the body, which can be read only once, so the text is kept in result
        // for parsing and logging.
        String result = value.string();
        if(this.type == 0) {
            try {
                JSONObject jObjError = new JSONObject(result);
                if(!jObjError.getBoolean("error")) {
                    this.fragment.attachments.get(this.index).imageUrl = jObjError.getString("imgUrl");
                }
                else {
                    // List.remove(index) shifts later attachments down by one, so the same index
                    // then names the next attachment.
                    this.fragment.attachments.remove(this.index);
                }
                Log.d("My App", response.toString());
            } catch (Throwable t) {
                Log.e("My App", "Could not parse malformed JSON: \"" + t.getMessage() + "\"");
            }
            Log.e("response", result);
            this.fragment.uploadImages(this.index);
        }
        else {
            Log.e("response", result);
            try {
                JSONObject jObjError = new JSONObject(result);
                // Unlike type 0, an error response here keeps the attachment and only leaves its
                // URLs unset.
                if(!jObjError.getBoolean("error")) {
                    this.fragment.attachments.get(this.index).imageUrl = jObjError.getString("imgFileUrl");
                    this.fragment.attachments.get(this.index).videoUrl = jObjError.getString("videoFileUrl");
                }
                Log.d("My App", response.toString());
            } catch (Throwable t) {
                Log.e("My App", "Could not parse malformed JSON: \"" + t.getMessage() + "\"");
            }
            Log.e("response", result);
            this.fragment.uploadImages(this.index);
        }
    }
}
