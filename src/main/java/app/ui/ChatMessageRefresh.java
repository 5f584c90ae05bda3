/*
 * Keeps every navigation inside the WebView and switches the owning activity between its progress,
 * content and error views as a page loads. The loadFailed flag links the callbacks: onPageStarted
 * clears it, onReceivedError sets it, and onPageFinished checks it. Without the flag, the finish
 * callback that follows a failed load would hide the error view and show the content. Each
 * callback sets all three views, so exactly one of them stays visible.
 */
package app.ui;

import android.view.View;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import ir.tallarel.network.WebViewActivity;

public final class ChatMessageRefresh extends WebViewClient {
    public final WebViewActivity activity;
    /**
     * Set true by onReceivedError and reset by onPageStarted, so it covers only the current load.
     */
    private boolean loadFailed;

    public ChatMessageRefresh(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // Loading the URL here and returning true keeps links in this view instead of handing them
        // to another app.
        webView.loadUrl(str);
        return true;
    }

    @Override
    public final void onReceivedError(WebView webView, int i, String str, String str2) {
        this.loadFailed = true;
        WebViewActivity webViewActivity = this.activity;
        webViewActivity.progressView.setVisibility(View.GONE);
        webViewActivity.contentView.setVisibility(View.GONE);
        webViewActivity.errorView.setVisibility(View.VISIBLE);
        // str is the error description passed by WebView, and it is shown as is in the toast.
        Toast.makeText(webViewActivity.getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        this.loadFailed = false;
        WebViewActivity webViewActivity = this.activity;
        webViewActivity.errorView.setVisibility(View.GONE);
        webViewActivity.contentView.setVisibility(View.GONE);
        webViewActivity.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        // A failed load still reaches here, and returning early leaves the error view showing.
        if (this.loadFailed) {
            return;
        }
        WebViewActivity webViewActivity = this.activity;
        webViewActivity.errorView.setVisibility(View.GONE);
        webViewActivity.progressView.setVisibility(View.GONE);
        webViewActivity.contentView.setVisibility(View.VISIBLE);
    }
}
