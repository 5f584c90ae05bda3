package app.ui;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.rentarex.ProgressListener;

/**
 * Callbacks of the chat composer (MediaFragment). Kind 4 hears the image upload's progress and
 * moves the progress dialog (on the UI thread); kind 6 is the error listener of stickers.get,
 * which only logs (the sticker dialog keeps its spinner).
 */
public final class MediaFragmentCallback implements ProgressListener, Response.ErrorListener {
    public final MediaFragment fragment;
    public final int kind;

    public MediaFragmentCallback(MediaFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        if (!fragment.isAdded() || fragment.getActivity() == null || fragment.progressDialog == null) {
            return;
        }
        int progress = totalSize > 0 && bytesWritten < totalSize ? (int) ((double) bytesWritten / totalSize * 100) : 100;
        fragment.requireActivity().runOnUiThread(() -> fragment.progressDialog.setProgress(progress));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("stickers.get", String.valueOf(error));
    }
}
