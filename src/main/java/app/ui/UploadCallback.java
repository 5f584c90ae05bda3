/*
 * Receives OkHttp results for a gallery editor upload and applies them to the owning
 * GalleryEditorFragment. On a response, type 0 copies the returned photo URLs into the fragment's
 * item and any other type copies the video URLs. Whether parsing succeeds or not,
 * submitGalleryItem is then called, so the item is submitted with whatever URLs it holds. On
 * failure the fragment's busy flags are cleared, its progress is dismissed and nothing is
 * submitted.
 */
package app.ui;

import android.util.Log;

import java.io.IOException;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class UploadCallback implements Callback {
    // 0 handles the photo upload response, any other value the video upload response
    public final int type;
    public final GalleryEditorFragment fragment;
    /**
     * Kept so the failure log line can name the request that failed.
     */
    public final Request request;

    public UploadCallback(GalleryEditorFragment galleryEditorFragment, Request request, int type) {
        this.type = type;
        this.fragment = galleryEditorFragment;
        this.request = request;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // Both types clear the same three flags, so the fragment is no longer marked as uploading,
        // submitting or compressing.
        Boolean notBusy = false;
        switch (type) {
            case 0:
                this.fragment.isUploading = notBusy;
                this.fragment.isSubmitting = notBusy;
                this.fragment.isCompressing = notBusy;
                this.fragment.dismissProgress();
                Log.e("failure", this.request.toString() + "|" + e.toString());
                return;
            default:
                this.fragment.isUploading = notBusy;
                this.fragment.isSubmitting = notBusy;
                this.fragment.isCompressing = notBusy;
                this.fragment.dismissProgress();
                Log.e("failure", this.request.toString() + "|" + e.toString());
                return;
        }
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();

        switch (type) {
            case 0:
                // string() reads the whole body once and closes it, so the text is kept in a local
                // for the later log lines.
                String photoResponse = body.string();

                try {
                    JSONObject photoJson = new JSONObject(photoResponse);

                    // URLs are copied only when the server's error flag is false. With error true,
                    // the item keeps its earlier values but is still submitted below.
                    if (!photoJson.getBoolean("error")) {
                        this.fragment.item.imgUrl = photoJson.getString("normalPhotoUrl");
                        this.fragment.item.originImgUrl = photoJson.getString("originPhotoUrl");
                        this.fragment.item.previewImgUrl = photoJson.getString("previewPhotoUrl");
                    }

                    Log.d("My App", response.toString());
                } catch (Throwable e) {
                    try {
                        Log.e("My App", "Could not parse malformed JSON: \"" + e.getMessage() + "\"");
                    } catch (Throwable logError) {
                        Log.e("response", photoResponse);
                        GalleryEditorFragment.submitGalleryItem(this.fragment);

                        throw logError;
                    }
                }

                Log.e("response", photoResponse);
                GalleryEditorFragment.submitGalleryItem(this.fragment);

                return;

            default:
                String videoResponse = body.string();

                Log.e("response", videoResponse);

                try {
                    JSONObject videoJson = new JSONObject(videoResponse);

                    // Mirrors the photo branch but sets the video file URL and its preview image
                    // URL.
                    if (!videoJson.getBoolean("error")) {
                        this.fragment.item.videoUrl = videoJson.getString("videoFileUrl");
                        this.fragment.item.previewVideoImgUrl = videoJson.getString("imgFileUrl");
                    }

                    Log.d("My App", response.toString());
                } catch (Throwable e) {
                    try {
                        Log.e("My App", "Could not parse malformed JSON: \"" + e.getMessage() + "\"");
                    } catch (Throwable logError) {
                        Log.e("response", videoResponse);
                        GalleryEditorFragment.submitGalleryItem(this.fragment);

                        throw logError;
                    }
                }

                Log.e("response", videoResponse);
                GalleryEditorFragment.submitGalleryItem(this.fragment);
        }
    }
}
