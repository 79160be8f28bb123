/*
 * Loads the address held in the extra whose name is given by the "pageName" extra into a WebView
 * with JavaScript on. The progress bar is hidden when a page finishes loading. Back steps through
 * the page history first, then closes the screen with a slide animation.
 */
package com.cynetia.ui.help;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cynetia.R;
import com.cynetia.ui.BaseActivity;

/**
 * Shows a web page in the app. A generic push (type 5, RCMessagingService) opens it with
 * "pageName" = "generic_notification" and the page address under "generic_notification".
 */
public class ActivityHelp extends BaseActivity implements View.OnClickListener {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        findViewById(R.id.back).setOnClickListener(this);
        final ProgressBar progress = findViewById(R.id.progress);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The progress bar is hidden as soon as any page finishes loading.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
            }
        });
        String pageName = getIntent().getStringExtra("pageName");
        // Two-step lookup: "pageName" names the extra that holds the address. A missing pageName,
        // or an empty address, shows the tvEmpty view instead.
        String url = pageName != null ? getIntent().getStringExtra(pageName) : null;
        if (TextUtils.isEmpty(url)) {
            progress.setVisibility(View.GONE);
            findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history; the activity closes only when there is no earlier
        // page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }
}
