package ir.tallarel.network;

import ir.tallarel.network.app.App;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import app.ui.ChatMessageRefresh;
import ui.base.BaseActivity;

/**
 * Shows one web page (terms, thanks, help pages) inside the app. The address comes in the "url"
 * extra and the screen title in "title". While the page loads the progress view shows; a failed
 * load shows the error view (ChatMessageRefresh switches them).
 */
public class WebViewActivity extends BaseActivity {
    public View progressView;
    public View contentView;
    public View errorView;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        CharSequence title = getIntent().getCharSequenceExtra("title");
        if (title != null) setTitle(title);

        progressView = findViewById(R.id.progress_view);
        contentView = findViewById(R.id.content_view);
        errorView = findViewById(R.id.error_view);
        webView = (WebView) findViewById(R.id.web_view);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ChatMessageRefresh(this));
        String url = getIntent().getStringExtra("url");
        if (url != null) webView.loadUrl(App.backendUrl(url));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
