/*
 * Binds each LogUrl to a row and sets, on every bind, a click handler that routes its url. YouTube
 * links go to YoutubePlayer, and any other link goes to whatever app handles ACTION_VIEW. A
 * missing title shows the url in the title line and hides the second line.
 */
package com.cynetia.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.models.LogUrl;
import com.cynetia.player.YoutubePlayer;
import com.cynetia.utils.UIUtil;

import java.util.ArrayList;

/**
 * The links of an alert / journal row: title and address. A YouTube link plays in the app, any
 * other opens through ACTION_VIEW.
 */
public final class LogUrlAdapter extends RecyclerView.Adapter<LogUrlAdapter.UrlHolder> {

    /**
     * The list is held by reference, so changes to it need a notify on this adapter.
     */
    private final ArrayList<LogUrl> logUrls;

    public LogUrlAdapter(ArrayList<LogUrl> logUrls) {
        this.logUrls = logUrls;
    }

    @Override
    public int getItemCount() {
        return logUrls.size();
    }

    @NonNull
    @Override
    public UrlHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UrlHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.log_url_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UrlHolder holder, int position) {
        final LogUrl logUrl = logUrls.get(position);
        // An empty title, or the text "null", counts as no title.
        boolean noTitle = TextUtils.isEmpty(logUrl.title) || logUrl.title.equalsIgnoreCase("null");
        holder.tvTitle.setText(noTitle ? logUrl.url : logUrl.title);
        holder.tvUrl.setText(logUrl.url);
        holder.tvUrl.setVisibility(noTitle ? View.GONE : View.VISIBLE);
        // The listener is reset on each bind so it captures the LogUrl of the row's current
        // position.
        holder.itemView.setOnClickListener(view -> {
            UIUtil.clickAlpha(view);
            openUrl(view.getContext(), logUrl.url);
        });
    }

    private static void openUrl(Context context, String url) {
        // A tap on a row with no url does nothing.
        if (TextUtils.isEmpty(url)) return;
        try {
            if (YoutubePlayer.isYoutubeUrl(url)) {
                YoutubePlayer.playVideo(context, url);
            } else {
                // A url that no app can open throws, for example ActivityNotFoundException, which
                // the catch below handles.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static final class UrlHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvUrl;

        UrlHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvUrlTitle);
            tvUrl = itemView.findViewById(R.id.tvUrl);
        }
    }
}
