/*
 * Shows media folders as cells in a two-column grid, each with a cover thumbnail, the folder name
 * and its image count. Each bind starts an AsyncTask that loads the thumbnail of the folder's
 * first image through the content resolver. If no bitmap comes back, that image is removed from
 * the folder and the whole list is rebound, so the next image is tried. Cell clicks are forwarded
 * to the OnRecyclerView listener with the adapter position.
 */
package com.cynetia.galleryutils.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.galleryutils.model.Folder;
import com.cynetia.recyclerviewutils.OnRecyclerView;
import com.cynetia.utils.ImageUtils;
import com.cynetia.utils.MediaFileInfo;

import java.util.ArrayList;

public class FolderPickerAdapter extends RecyclerView.Adapter<FolderPickerAdapter.FolderViewHolder> {

    /**
     * Side length in pixels of the square cover image; set in the constructor before any holder
     * reads it.
     */
    private int imageSize = 0;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Folder> folders = null;
    private final OnRecyclerView folderClickListener;

    public FolderPickerAdapter(Context context, OnRecyclerView folderClickListener, ArrayList<Folder> folders) {
        this.context = context;
        this.folderClickListener = folderClickListener;
        this.folders = folders;
        inflater = LayoutInflater.from(context);
        setColumnNumber(context, 2);
    }

    /**
     * Splits the screen width evenly; e.g. a 1080-pixel-wide display with 2 columns gives
     * 540-pixel cells.
     */
    private void setColumnNumber(Context context, int columnNum) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        imageSize = widthPixels / columnNum;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        // Stays hidden until a thumbnail arrives, so a recycled cell does not briefly show another
        // folder's cover.
        holder.image.setVisibility(View.INVISIBLE);
        // A folder with no images makes get(0) throw; the exception is caught and the cell keeps
        // an invisible cover while name and count still bind.
        try {
            LoadImage loadImage = new LoadImage(holder.image, position,
                    folders.get(position).getImages().get(0));
            loadImage.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.name.setText(folders.get(position).getFolderName());
        holder.number.setText(String.valueOf(folders.get(position).getImages().size()));
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.gallery_folder_row, parent, false);
        return new FolderViewHolder(view);
    }

    /**
     * Replaces the list reference and rebinds every cell.
     */
    public void setData(ArrayList<Folder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    /**
     * Background load of one folder's cover; pos is the adapter position at bind time and is used
     * to find the folder to trim on failure.
     */
    class LoadImage extends AsyncTask<Object, Void, Bitmap> {

        private ImageView imv;
        private int pos;
        MediaFileInfo mediaFileInfo;

        public LoadImage(ImageView imageView, int pos, MediaFileInfo mediaFileInfo) {
            this.imv = imageView;
            this.imv.setVisibility(View.INVISIBLE);
            this.pos = pos;
            this.mediaFileInfo = mediaFileInfo;
        }

        /**
         * Runs off the main thread; any exception from the thumbnail lookup is printed and turns
         * into a null result.
         */
        @Override
        protected Bitmap doInBackground(Object... params) {
            Bitmap bitmap = null;
            try {
                ContentResolver crThumb = context.getContentResolver();
                bitmap = ImageUtils.getThumbnail(crThumb, mediaFileInfo.media_id,
                                                 mediaFileInfo.media_type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Only a non-null bitmap makes the cover visible.
            if (result != null && imv != null) {
                imv.setVisibility(View.VISIBLE);
                imv.setImageBitmap(result);
                return;
            }
            // No thumbnail: drop the first image so the folder falls back to the next one
            try {
                // Shrinks the shared folder model itself, so the displayed count drops by one; an
                // already empty list throws, and that is swallowed.
                folders.get(pos).getImages().remove(0);
                notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView name;
        private TextView number;

        public FolderViewHolder(final View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.tv_name);
            number = itemView.findViewById(R.id.tv_number);

            // Sizes the cover square at construction, which is why imageSize must be set before
            // holders are created.
            image.getLayoutParams().height = imageSize;
            image.getLayoutParams().width = imageSize;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (folderClickListener != null) {
                        // Reports the holder's current adapter position rather than a captured
                        // bind position.
                        folderClickListener.onClick(getAdapterPosition(), itemView);
                    }
                }
            });
        }
    }
}
