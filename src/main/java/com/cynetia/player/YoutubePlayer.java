/*
 * isYoutubeUrl lets callers choose this screen, and playVideo starts it with the link. onCreate
 * turns the link into an autoplaying embed page and loads it in a WebView with JavaScript and
 * autoplay allowed. The WebView is paused, resumed and destroyed along with the activity.
 */
package com.cynetia.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynetia.R;
import com.cynetia.ui.BaseActivity;
import com.cynetia.utils.UIUtil;

/**
 * Plays a YouTube link in the app: the video's embed page in a WebView (extra "url").
 */
public class YoutubePlayer extends BaseActivity implements View.OnClickListener {

    private WebView webView;

    public static boolean isYoutubeUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String lower = url.toLowerCase();
        return lower.contains("youtube.com") || lower.contains("youtu.be");
    }

    public static void playVideo(Context context, String url) {
        Intent intent = new Intent(context, YoutubePlayer.class).putExtra("url", url);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The embed page for the link's video id; a link without an id is loaded as it is.
     */
    private static String embedUrl(String url) {
        String id = UIUtil.extractYTId(url);
        return TextUtils.isEmpty(id) ? url : "https://www.youtube.com/embed/" + id + "?autoplay=1";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        findViewById(R.id.back).setOnClickListener(this);
        webView = findViewById(R.id.webView);
        // The embed player runs on JavaScript. The next setting lets the autoplay start without a
        // tap.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        // With a WebViewClient set, links followed in the page load in this WebView instead of
        // going to another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Finishes and returns before loadUrl when no link was passed.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(embedUrl(url));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the WebView pauses its JavaScript timers and media while the screen is in the
        // background.
        if (webView != null) webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super so its resources are freed with the activity.
        if (webView != null) webView.destroy();
        super.onDestroy();
    }
}
