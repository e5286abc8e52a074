/*
 * Opens a WebView with JavaScript on, loads the URL passed under DATA_KEY and shows a progress bar
 * while the page loads.
 */
package boom.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import boom.android.R;
import boom.android.base.BaseActivity;

/**
 * Shows the page an advertisement links to.
 */
public class BrowserActivity extends BaseActivity {

    /**
     * Intent extra holding the URL string that onCreate loads at its end.
     */
    public static final String DATA_KEY = "BrowserActivity.DATA_KEY";

    /**
     * Kept as a field so the chrome client callback can reach the bar.
     */
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        WebView webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView rather than in another browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs up to 100; below that the bar is made visible again, so a later
                // load after the first one finished brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(DATA_KEY));
    }
}
