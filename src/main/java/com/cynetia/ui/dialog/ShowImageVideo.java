/*
 * Opens a full-screen dialog that pages through a list of images with a ViewPager. Each entry is
 * first turned into a path string. A counter shows the current position as "n/total" and is hidden
 * when there is only one image. The start index is clamped into range. The caller keeps the
 * returned dialog.
 */
package com.cynetia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.cynetia.R;
import com.cynetia.models.LogMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image viewer: swipes through the given images, opened at one of them.
 */
public final class ShowImageVideo {

    private final Context context;

    public ShowImageVideo(Context context) {
        this.context = context;
    }

    /**
     * Shows the dialog and returns it (callers keep it to dismiss it with their screen).
     *
     * @param media    image paths or URLs; LogMedia items (MediaAdapter passes those) show their
     *                 media_name
     * @param position the image shown first
     */
    public Dialog Display(List<?> media, int position) {
        final List<String> paths = new ArrayList<>();
        for (Object item : media) {
            // Any other item becomes its String.valueOf text, so plain path or URL strings pass
            // through unchanged.
            paths.add(item instanceof LogMedia ? ((LogMedia) item).media_name : String.valueOf(item));
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_image_video);
        final TextView tvCount = dialog.findViewById(R.id.tvCount);
        ViewPager pager = dialog.findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter(paths));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                tvCount.setText((page + 1) + "/" + paths.size());
            }
        });
        // Clamps the start index into range. For example, position 7 with 3 images gives min(7, 2)
        // = 2, a position of -1 gives 0, and an empty list gives max(0, -1) = 0.
        int start = Math.max(0, Math.min(position, paths.size() - 1));
        pager.setCurrentItem(start, false);
        // setCurrentItem does not report the page it starts on, so the counter is set here as
        // well: start 2 of 3 shows "3/3".
        tvCount.setText(paths.isEmpty() ? "" : (start + 1) + "/" + paths.size());
        tvCount.setVisibility(paths.size() > 1 ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.close).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
        return dialog;
    }

    /**
     * Each page is a single ImageView, and that view is also the key object the pager tracks,
     * which is why isViewFromObject compares by identity.
     */
    private final class ImagePagerAdapter extends PagerAdapter {
        private final List<String> paths;

        ImagePagerAdapter(List<String> paths) {
            this.paths = paths;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = (ImageView) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.item_show_image, container, false);
            // The image is loaded through the application context rather than the dialog's own
            // context.
            Glide.with(context.getApplicationContext()).load(paths.get(position)).fitCenter().into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
