/*
 * Shows LogMedia attachments as fixed-size square thumbnails. Images load through Glide into a
 * rounded view, and every other type shows a file-type icon chosen by extension. A tap branches on
 * media type. An image opens ShowImageVideo with all image attachments, starting at the one
 * tapped. A video opens PlayerActivity, audio opens an AudioPlayer, and any other type goes to
 * FileUtils.downloadingFile. The list comes from the caller, is kept by reference and is exposed
 * through getMAttachments.
 */
package com.cynetia.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.GlideApp;
import com.cynetia.R;
import com.cynetia.constants.MediaType;
import com.cynetia.customviews.RoundedImageView;
import com.cynetia.models.LogMedia;
import com.cynetia.player.AudioPlayer;
import com.cynetia.player.PlayerActivity;
import com.cynetia.ui.dialog.ShowImageVideo;
import com.cynetia.utils.FileUtils;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public final class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.AttachmentHolder> {

    /**
     * Held by reference, so the caller's later changes are what this adapter shows once it is
     * notified.
     */
    private final ArrayList<LogMedia> mAttachments;

    public MediaAdapter(ArrayList<LogMedia> mAttachments) {
        Intrinsics.checkNotNullParameter(mAttachments, "mAttachments");
        this.mAttachments = mAttachments;
    }

    public final ArrayList<LogMedia> getMAttachments() {
        return mAttachments;
    }

    @Override
    public int getItemCount() {
        return mAttachments.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AttachmentHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "p0");
        Object item = mAttachments.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "mAttachments.get(p1)");
        final LogMedia logMedia = (LogMedia) item;
        if (logMedia.media_type == MediaType.IMAGE) {
            // Images get small padding and rounded corners so the photo fills the thumbnail.
            int padding = holder.itemView.getResources().getDimensionPixelSize(R.dimen.size_1);
            holder.itemView.findViewById(R.id.ivThumb)
                    .setPadding(padding, padding, padding, padding);
            RoundedImageView thumbView = holder.itemView.findViewById(R.id.ivThumb);
            Intrinsics.checkNotNullExpressionValue(thumbView, "p0.itemView.ivThumb");
            thumbView.setCornerRadius(holder.itemView.getResources().getDimensionPixelSize(R.dimen.size_12));
            // The application context is used for the Glide request, and the request is sized to
            // the thumbnail view's current width and height.
            GlideApp.with(holder.itemView.getContext().getApplicationContext()).load(logMedia.media_name).centerCrop()
                    .override(holder.itemView.findViewById(R.id.ivThumb).getWidth(), holder.itemView.findViewById(R.id.ivThumb).getHeight())
                    .into((RoundedImageView) holder.itemView.findViewById(R.id.ivThumb));
        } else {
            // Padding and corner radius are set on every bind because holders are reused; a row
            // that showed an image before would otherwise keep its rounded corners and small
            // padding around the icon.
            int padding = holder.itemView.getResources().getDimensionPixelSize(R.dimen.size_10);
            holder.itemView.findViewById(R.id.ivThumb)
                    .setPadding(padding, padding, padding, padding);
            RoundedImageView thumbView = holder.itemView.findViewById(R.id.ivThumb);
            Intrinsics.checkNotNullExpressionValue(thumbView, "p0.itemView.ivThumb");
            thumbView.setCornerRadius(0);
            FileUtils.setFileIcon(logMedia.extension, holder.itemView.findViewById(R.id.ivThumb));
        }

        // Captures this bind's logMedia, so the branch taken matches the item now shown in a
        // recycled row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {

                if (logMedia.media_type == MediaType.IMAGE) {
                    // collect all images and find the clicked one's position among them
                    ArrayList images = new ArrayList();
                    int position = 0;
                    int index = position;
                    // Skips the walk for an empty list, leaving the start index at 0.
                    if (getMAttachments().size() - 1 >= 0) {
                        int counter = 0;

                        do {
                            int current = counter++;
                            Object attachment = getMAttachments().get(index);
                            Intrinsics.checkNotNullExpressionValue(attachment, "mAttachments.get(i)");
                            LogMedia media = (LogMedia) attachment;
                            if (media.media_type == MediaType.IMAGE) {
                                images.add(media);
                                if (!(logMedia.id != media.id)) {
                                    position = images.size() - 1;
                                }
                            }

                            // After the last element, index stops being the loop cursor and takes
                            // the recorded gallery position.
                            if (current == getMAttachments().size() - 1) {
                                index = position;
                                break;
                            }

                            ++index;
                        } while (true);
                    }

                    Intrinsics.checkNotNullExpressionValue(it, "it");
                    // Opens the gallery on the collected images at the tapped image's place.
                    new ShowImageVideo(it.getContext()).Display(images, index);

                } else if (logMedia.media_type == MediaType.VIDEO) {
                    Intrinsics.checkNotNullExpressionValue(it, "it");
                    PlayerActivity.playVideo(
                            it.getContext(), logMedia.media_name, "",
                            1, null);

                } else if (logMedia.media_type == MediaType.AUDIO) {
                    Intrinsics.checkNotNullExpressionValue(it, "it");
                    new AudioPlayer(it.getContext(), logMedia.media_name).show();

                } else {
                    Intrinsics.checkNotNullExpressionValue(it, "it");
                    // Any type other than image, video or audio is passed to
                    // FileUtils.downloadingFile together with the clicked view.
                    FileUtils.downloadingFile(it.getContext(), it, logMedia);
                }

            }

        });
    }

    @NotNull
    public AttachmentHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "p0");
        // attachToRoot is false because RecyclerView adds the row itself.
        View rowlist = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item_row, parent, false);
        Intrinsics.checkNotNullExpressionValue(rowlist, "LayoutInflater.from(p0.c…edia_item_row, p0, false)");
        return new AttachmentHolder(rowlist);
    }

    public static final class AttachmentHolder extends RecyclerView.ViewHolder {
        public AttachmentHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            // Fixes every row to a size_70 square once, when the holder is created, so thumbnails
            // line up whatever the layout file sets.
            int size = itemView.getResources().getDimensionPixelSize(R.dimen.size_70);
            itemView.getLayoutParams().height = size;
            itemView.getLayoutParams().width = size;
        }
    }
}
