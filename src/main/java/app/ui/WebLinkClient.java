/*
 * Watches link clicks inside the web fragment's WebView and opens ProfileActivity for two URL
 * patterns on the site's host. A /ln/ link passes the rest of its path as "key", then steps the
 * WebView back and reloads it. An ads link passes the ads page URL for the current account and a
 * title. Matched or not, every URL returns the base WebViewClient result.
 */
package app.ui;

import android.content.Intent;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ir.tallarel.network.ProfileActivity;
import ir.tallarel.network.R;
import ir.tallarel.network.WebFragment;
import ir.tallarel.network.app.App;

public final class WebLinkClient extends WebViewClient {
    public final WebFragment fragment;

    public WebLinkClient(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        Log.d("Webcs1", "shouldOverrideUrlLoading: " + url);
        WebFragment fragment = this.fragment;
        if (url.startsWith("https://x.example/ln/")) {
            Log.d("Webcs2", "shouldOverrideUrlLoading: " + url + " / ");
            Intent intent = new Intent(fragment.requireContext(), ProfileActivity.class);
            intent.putExtra("key", url.substring(21));
            fragment.webView.goBack();
            fragment.webView.reload();
            fragment.startActivity(intent);
        }
        // Tested separately from the /ln/ prefix; the prefixes differ, so at most one branch runs
        // for a URL.
        if (url.startsWith("https://x.example/ads/") || url.startsWith("https://x.example/ads?")) {
            Intent intent = new Intent(fragment.requireContext(), ProfileActivity.class);
            // The incoming query is not used; the URL is rebuilt from the app's accountId, so
            // account 42 gives "...ads?user=42".
            intent.putExtra("url", "https://x.example/ads?user=" + App.getInstance().accountId);
            intent.putExtra("title", fragment.getText(R.string.settings_ads));
            fragment.startActivity(intent);
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override // android.webkit.WebViewClient
    public final void onLoadResource(WebView view, String url) {
    }
}
