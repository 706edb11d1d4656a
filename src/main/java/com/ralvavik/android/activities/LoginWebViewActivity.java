/*
 * Opens the URL from the resourceUrl extra in a JavaScript-enabled WebView and watches navigation
 * for the LinkedIn OAuth callback paths. A callback URL with a non-empty code returns code and
 * state as RESULT_OK extras codeKey and stateKey. Without a code, the activity logs the URL and
 * returns RESULT_CANCELED, and either way it finishes. A progress bar tracks page loading and is
 * hidden at 100.
 */
package com.ralvavik.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class LoginWebViewActivity extends BaseActivity {
    public static String resourceUrlExtra = "resourceUrl";

    @InjectView(R.id.webView)
    public WebView webView;

    @InjectView(R.id.pbPage)
    public ProgressBar pbPage;

    public String url;

    @Override
    public void onBackPressed() {
        // Back first walks the page history. It leaves only when no history remains, and then
        // returns RESULT_CANCELED with no data.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            setResult(Activity.RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);

        ButterKnife.inject(this);

        this.url = getIntent().getStringExtra(LoginWebViewActivity.resourceUrlExtra);

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // finish() only schedules the close; the rest of onCreate still runs after it.
        if (StringUtils.isEmpty(this.url)) {
            finish();
        }

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                if (LoginWebViewActivity.this.pbPage != null) {
                    LoginWebViewActivity.this.pbPage.setProgress(newProgress);
                    // Once progress reaches 100 the bar is hidden, and nothing here makes it
                    // visible again.
                    if (newProgress == 100) {
                        LoginWebViewActivity.this.pbPage.setVisibility(View.GONE);
                    }
                }

                super.onProgressChanged(view, newProgress);
            }
        });

        // Listen for page change
        webView.setWebViewClient(new LinkedinOAuthWebViewClient());

        // The viewport and overview settings fit the page to the screen width, with pinch zoom
        // allowed but no on-screen zoom buttons.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // Load linkedin connect page
        webView.loadUrl(this.url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Items other than home return false directly instead of going to super.
        if (itemId != android.R.id.home) {
            return false;
        }

        onBackPressed();
        return true;
    }

    private class LinkedinOAuthWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);

            // Only the path is compared, so the host does not matter. For example, a callback
            // whose query has code=abc and state=s1 returns codeKey "abc" and stateKey "s1".
            if (StringUtils.equals(uri.getPath(), "/linkedinauthcallback") ||
                    StringUtils.equals(uri.getPath(), "/linkediniosauthcallback")) {

                Logger.getInstance().log2(LogLevel.DEBUG, "LinkedIn callback url: " + uri);

                // Get the token hidden in the url
                String token = uri.getQueryParameter("code");
                String state = uri.getQueryParameter("state");

                // Only the code is required; state is passed through even when it is absent.
                if (StringUtils.isNotEmpty(token)) {
                    Intent data = new Intent();
                    data.putExtra("codeKey", token);
                    data.putExtra("stateKey", state);

                    setResult(Activity.RESULT_OK, data);
                } else {
                    // we couldn't get the token, so log it and return cancelled
                    Exception e = new NullPointerException(String.format("LinkedIn token missing from web login with url: %s", url));
                    // The exception is built only to be logged and is never thrown.
                    Logger.getInstance().logException(e);

                    setResult(Activity.RESULT_CANCELED);
                }

                // close the window
                finish();
                // tell the webView that it's been handled
                return true;
            }

            // Returning false lets the WebView load every non-callback URL itself.
            return false;
        }
    }
}
