package ir.tallarel.network;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import app.ui.WebLinkClient;
import ir.tallarel.network.app.App;

/**
 * The services ("vitrin") web page of the signed-in account, in the app's light or dark theme.
 * Profile and ads links inside it open in the app (WebLinkClient).
 */
public class WebFragment extends Fragment {
    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web, container, false);
        webView = (WebView) rootView.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebLinkClient(this));
        boolean dark = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Account-Id", Long.toString(App.getInstance().accountId));
        headers.put("X-Access-Token", App.getInstance().accessToken);
        webView.loadUrl(App.backendUrl("https://app.example/vitrin?theme=" + (dark ? "dark" : "light")), headers);
        return rootView;
    }
}
