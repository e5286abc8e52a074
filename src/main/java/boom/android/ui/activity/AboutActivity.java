/*
 * Screen that shows a web page in a WebView with a progress bar, and exposes a Java object to the
 * page's JavaScript under the name "token". When each page finishes loading, the activity calls
 * the page's getToken() function. Page scripts can call back into setToken, which shows the passed
 * text as a toast, or into startOrderList, which opens MyOrderActivity.
 */
package boom.android.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import boom.android.R;
import boom.android.base.BaseActivity;
import boom.android.utils.ActivityUtils;

public class AboutActivity extends BaseActivity {

    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle("关于我们");
        WebView webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        webView.loadUrl("https://open-api-sandbox.shop.ele.me/qrauthorize?code=YOUR_AUTH_CODE");
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the MyJavaScriptInstance methods through a global named "token"; only
        // methods marked @JavascriptInterface are callable.
        webView.addJavascriptInterface(new MyJavaScriptInstance(), "token");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("getToken", "start");
                // Runs after every finished page load, including later navigations, so getToken()
                // is invoked once per page and needs that page to define it.
                view.loadUrl("javascript:getToken()");
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again and sets the value, so
                // a new load after completion makes the bar reappear.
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
    }

    public class MyJavaScriptInstance {
        public MyJavaScriptInstance() {
        }

        @JavascriptInterface
        public void setToken(String info) {
            Log.e("token", "received");
            Toast.makeText(AboutActivity.this, info, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void startOrderList() {
            // Lets the page's script leave the WebView and open the order list screen.
            ActivityUtils.startActivity(getActivity(),MyOrderActivity.class);
        }
    }
}
