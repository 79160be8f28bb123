/*
 * Wraps Glide requests that load an image from a URI or path into an ImageView, each with its own
 * placeholder, error image, crop and caching. The attachment and preview loaders round the
 * corners, while the chat-photo and circular loaders crop to a circle. loadImageFromUrl is a
 * data-binding adapter that sends circular views to loadCircularImageInto and other views to
 * loadInto. Every request caches in Glide's disk cache with the ALL strategy.
 */
package com.cynetia.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.cynetia.GlideApp;
import com.cynetia.R;
import com.cynetia.customviews.CircularImageView;

public class ImageLoad {

    /**
     * messagetype must be non-null because equalsIgnoreCase is called on it. It picks the icon
     * used both while loading and on error.
     */
    public static void loadAttachImage(String uri, ImageView holder, Context context, String messagetype) {
        int drawable;
        if(messagetype.equalsIgnoreCase("image")){
            drawable = R.drawable.ic_png;
        }else if(messagetype.equalsIgnoreCase("video")){
            drawable = R.drawable.ic_mp4;
        }else if(messagetype.equalsIgnoreCase("file")){
            drawable = R.drawable.ic_doc;
        }else{
            drawable = R.drawable.ic_mp3;
        }
        // getDimension returns pixels as a float, and the cast truncates it. Both sides read the
        // same resource, so the request is resized to a square.
        int width = (int)context.getResources().getDimension(R.dimen.size_200);
        int height= (int) context.getResources().getDimension(R.dimen.size_200);
        // RoundedCorners takes a radius in pixels, so 16 is not scaled by screen density.
        RequestOptions myOptions = new RequestOptions()
                .transform(new RoundedCorners(16));
        GlideApp.with(context)
                .load(uri)
                .placeholder(drawable)
                .override(width,height)
                .dontTransform()
                .apply(myOptions)
                .error(drawable)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder);
    }

    /**
     * Works like loadAttachImage, but with a single generic attachment icon and no size override.
     */
    public static void loadAttachImagePreview(String uri, ImageView holder, Context context) {

        RequestOptions myOptions = new RequestOptions()
                .transform(new RoundedCorners(16));
        Glide.with(context)
                .load(uri)
                .placeholder(R.drawable.ic_attachment)
                .dontTransform()
                .apply(myOptions)
                .error(R.drawable.ic_attachment)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder);
    }

    public static void loadChatMessagePhoto(boolean forBusiness, String imageUrl,  ImageView view, Context context) {
        int defaultResId;
        // The same avatar is used as both the placeholder and the error image, so a failed load
        // looks the same as one still in progress.
        defaultResId =  R.drawable.avatar8;
        GlideApp.with(context)
                .load(imageUrl)
                .placeholder(defaultResId)
                .error(defaultResId)
                .apply(RequestOptions.circleCropTransform())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }

    private static void loadCircularImageInto(ImageView view, String imageUrl, Drawable placeHolder) {
        GlideApp.with(view.getContext())
                .load(imageUrl)
                .apply(new RequestOptions()
                        .circleCrop()
                        .fitCenter()
                        .placeholder(placeHolder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(view);
    }

    /**
     * With requireAll false, a layout may set only one of the two attributes, and the missing one
     * arrives as null.
     */
    @BindingAdapter(requireAll = false, value = {"profileImage","placeholder"})
    public static void loadImageFromUrl(ImageView view, String imageUrl, Drawable placeHolder) {
        // Both null and "" skip the network load.
        if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
            SnapLog.print(imageUrl);
            if (view instanceof CircularImageView) {
                loadCircularImageInto( view, imageUrl, placeHolder);
            } else {
                loadInto(view, imageUrl, placeHolder);
            }

        }else {
            // With no URL and no placeholder, the view keeps whatever it showed before, which
            // matters for recycled views.
            if (placeHolder!= null) {
                view.setImageDrawable(placeHolder);
            }
        }
    }


    /**
     * The listener lets the caller react when the load succeeds or fails, for example to hide a
     * progress indicator.
     */
    public static void loadImagePreview(String path, ImageView imageView, RequestListener<Drawable> requestListener) {
        RequestOptions myOptions = new RequestOptions()
                .transform(new RoundedCorners(16));
        Glide.with(imageView.getContext())
                .load(path)
                .placeholder(R.drawable.ic_doc)
                .dontTransform()
                .apply(myOptions)
                .error(R.drawable.ic_doc)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(requestListener)
                .into(imageView);

    }

    /**
     * Unlike the other loaders, this sets no error drawable.
     */
    public static void loadInto(ImageView view, String imageUrl, Drawable placeHolder) {
        GlideApp.with(view.getContext())
                .load(imageUrl)
                .apply(new RequestOptions()
                        .placeholder(placeHolder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(view);
    }
}
