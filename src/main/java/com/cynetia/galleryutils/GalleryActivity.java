/*
 * Lets the user pick images and videos from device storage, grouped into folders, and hands the
 * picks back to the caller as a "data" extra with RESULT_OK. On create it reads its limits from
 * the intent, checks storage permission, then queries MediaStore and builds one Folder per bucket
 * name, shown in a two-column grid. Tapping a folder copies its items into arrPath and swaps in a
 * three-column ImageAdapter, where taps toggle each item's isSelected flag and keep IMGPATH and
 * localCount in step, capped by max_limit together with ATTACH_MEDIA_COUNT. Back returns from
 * images to folders, while done, a camera capture or a single SnapSigned pick adds to
 * ATTACH_MEDIA_COUNT or returns the list and finishes.
 */
package com.cynetia.galleryutils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.cynetia.R;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.font.CustomTypeFace;
import com.cynetia.galleryutils.adapter.FolderPickerAdapter;
import com.cynetia.galleryutils.model.Folder;
import com.cynetia.recyclerviewutils.OnRecyclerView;
import com.cynetia.scanlibrary.ScanActivityNew;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.dialog.ShowDialog;
import com.cynetia.utils.ImageUtils;
import com.cynetia.utils.MediaFileInfo;
import com.cynetia.utils.SnapLog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class GalleryActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView imageGrid;
    /**
     * done is shown only while IMGPATH holds at least one item; headertext carries the
     * "Attachments (localCount/remaining)" counter while an image grid is open.
     */
    private TextView done, headertext;
    private boolean notify;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int CAPTURE_VIDEO = 100; // camera capture
    private static final int CAPTURE_IMAGE = 101;
    private SnapTextView tvPermission;
    private FolderPickerAdapter folderPickerAdapter;

    private ImageAdapter imageAdapter;

    ProgressBar loadImages;

    /**
     * Number of items selected in this session; raised and lowered by each toggle in
     * imageSelection and added to ATTACH_MEDIA_COUNT when done is pressed.
     */
    int localCount = 0;
    /**
     * Upper bound for ATTACH_MEDIA_COUNT plus localCount; 10 by default, 4 with the add_more
     * extra, and a MAX_LIMIT extra overrides either.
     */
    private int max_limit = 10;
    /**
     * Items of the folder currently open; ImageAdapter positions index straight into this list.
     */
    private ArrayList<MediaFileInfo> arrPath = new ArrayList();
    /**
     * Selected items in tap order, sent back as the "data" extra; captured photos and videos are
     * appended here without entering any folder.
     */
    private ArrayList<MediaFileInfo> IMGPATH = new ArrayList<>();
    /**
     * Denominator of the header counter; stays 0 when ATTACH_MEDIA_COUNT lies outside
     * 0..max_limit.
     */
    private int remaining = 0;

    boolean videocapture;
    /**
     * One entry per bucket name, in the order each bucket is first met while reading the cursor;
     * backs FolderPickerAdapter.
     */
    private ArrayList<Folder> folders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_gallery);
        // Example: add_more alone gives 4, add_more with MAX_LIMIT=6 gives 6, since MAX_LIMIT is
        // read afterwards with the current value as its default.
        if (getIntent().hasExtra("add_more")) {
            max_limit = 4;
        }
        max_limit = getIntent().getIntExtra("MAX_LIMIT", max_limit);
        // Example: max_limit 10 and ATTACH_MEDIA_COUNT 3 give remaining 7; a count of 12 leaves
        // remaining at 0.
        if (ATTACH_MEDIA_COUNT >= 0 && ATTACH_MEDIA_COUNT <= max_limit) {
            remaining = max_limit - ATTACH_MEDIA_COUNT;
        }
        // setGui must run before setFolderAdapter, which reads done to set its visibility.
        setGui();
        imageGrid = findViewById(R.id.recycler_view);
        loadImages = findViewById(R.id.loadImages);
        // The folder adapter is attached before loading so the notifyDataSetChanged at the end of
        // getImagesFromGallery refreshes a grid already on screen.
        folderPickerAdapter = new FolderPickerAdapter(mActivity, (position, result) -> openFolder(position, result), folders);
        setFolderAdapter();
        // With permission already held the gallery loads at once; otherwise the outcome arrives
        // later through onPermissionResult.
        if (checkReadWritePermissions(granted -> onPermissionResult(granted))) {
            getImagesFromGallery();
        } else {
            loadImages.setVisibility(View.GONE);
            tvPermission.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True while the folder grid is showing; onBackPressed uses it to choose between leaving the
     * screen and going back to folders.
     */
    private boolean isfolderSelected = true;

    /**
     * Opens the folder at position: refreshes done for any earlier picks, marks the image grid as
     * showing, and rebuilds the image adapter over that folder's items.
     */
    private void openFolder(int position, View result) {
        if (IMGPATH.size() > 0) {
            done.setVisibility(View.VISIBLE);
        } else {
            done.setVisibility(View.GONE);
        }
        isfolderSelected = false;
        Folder folder = folders.get(position);
        // arrPath is cleared first so it holds only this folder; isSelected lives on the item
        // objects themselves, so picks made earlier stay checked when a folder is reopened.
        arrPath.clear();
        arrPath.addAll(folder.getImages());
        setImageAdapter();
    }

    private void onPermissionResult(boolean isGranted) {
        if (isGranted) {
            tvPermission.setVisibility(View.GONE);
            getImagesFromGallery();
        } else {
            loadImages.setVisibility(View.GONE);
            tvPermission.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Queries external MediaStore files newest first, keeps rows whose path is set and whose file
     * exists, wraps each in a MediaFileInfo and files it under its bucket's Folder.
     */
    private void getImagesFromGallery() {
        Uri uri = MediaStore.Files.getContentUri("external");
        String projection[] = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.TITLE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.BUCKET_DISPLAY_NAME};

        // ONLY_VIDEO selects videos only; otherwise images, widened with "OR" to videos unless
        // SnapSigned or ONLY_IMAGE is present.
        String selection;
        if (getIntent().getBooleanExtra("ONLY_VIDEO", false)) {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        } else {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;

            if (getIntent().hasExtra("SnapSigned") || getIntent().getBooleanExtra("ONLY_IMAGE", false)) {

            } else {
                selection = selection + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

            }
        }

        // Newest first
        String sort = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
        CursorLoader cursorLoader = new CursorLoader(mActivity, uri, projection, selection, null, sort);

        Cursor cursor = null;
        try {
            // Called directly, so the query runs on the calling thread and folders are filled
            // before this method returns.
            cursor = cursorLoader.loadInBackground();
            if (cursor != null) {
                // The id column index is looked up once; data and media type indexes are looked up
                // again on every row.
                int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);

                    int columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                    int mediaTypeColumnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);

                    String filePath = cursor.getString(columnIndex);
                    int mediaType = cursor.getInt(mediaTypeColumnIndex);
                    // Keep only existing image and video files
                    if (null != filePath && filePath.length() > 0 &&
                            (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE || mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)) {
                        File file = new File(filePath);
                        // Rows whose file no longer exists on disk are dropped even though
                        // MediaStore still lists them.
                        if (file.exists()) {
                            MediaFileInfo info = new MediaFileInfo();
                            info.media_id = cursor.getInt(idColumnIndex);
                            info.path = filePath;
                            info.name = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
                            info.media_type = mediaType;
                            info.source_type = "local";


                            if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                                String bucket = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                                // getFolder matches by bucket name, so media from one bucket
                                // collect in a single Folder and the first-seen bucket comes first
                                // in the grid.
                                Folder f = getFolder(bucket);
                                if (f == null) {
                                    f = new Folder(bucket);
                                    folders.add(f);
                                }
                                f.getImages().add(info);
                                // Duration in milliseconds, read per video by media id.
                                long videoDuration = ImageUtils.getDuration(getContentResolver(), info.media_id);
                                long seconds = videoDuration / 1000;
                                long secondsOfMinute;
                                // Videos shorter than one second get no duration string at all.
                                if (seconds > 0) {

                                    DecimalFormat format = new DecimalFormat("00");

                                    // Example: 125000 ms is 125 s and 2 minutes, so
                                    // secondsOfMinute is 125 - 120 = 5 and duration becomes
                                    // "02:05"; minutes are not wrapped into hours, so 3725000 ms
                                    // gives "62:05".
                                    secondsOfMinute = TimeUnit.MILLISECONDS.toSeconds(videoDuration) -
                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(videoDuration));
                                    String min = format.format(TimeUnit.MILLISECONDS.toMinutes(videoDuration));
                                    String sec = format.format(secondsOfMinute);

                                    info.duration = min + ":" + sec;
                                }
                            } else {
                                // Images are grouped the same way, using the Files bucket column.
                                String bucket = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME));
                                Folder f = getFolder(bucket);
                                if (f == null) {
                                    f = new Folder(bucket);
                                    folders.add(f);
                                }
                                f.getImages().add(info);
                            }
                        }
                    }
                }
                // Closed on the normal path; the finally block closes it only if an exception left
                // it open.
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // The progress bar is hidden whether or not loading succeeded.
        loadImages.setVisibility(View.GONE);
        SnapLog.print(folders.size() + "");
        if (folders.size() > 0) {
            folderPickerAdapter.notifyDataSetChanged();
        } else {
            // With no folders at all, the grid is hidden rather than left empty.
            imageGrid.setVisibility(View.GONE);
        }
    }

    private void onImageItemClick(int position, View result) {
        imageSelection(position);

    }


    /**
     * Toggles the item at position in arrPath and keeps localCount, IMGPATH, the header counter
     * and done's visibility in step.
     */
    private void imageSelection(int position) {
        MediaFileInfo item = arrPath.get(position);
        if (item.isSelected) {

            item.isSelected = false;
            localCount--;
            // The same item object is removed from the selection list so IMGPATH and isSelected
            // never disagree.
            IMGPATH.remove(arrPath.get(position));
            headertext.setText("Attachments (" + localCount + "/" + remaining + ")");

            if (IMGPATH.size() != 0)
                done.setVisibility(View.VISIBLE);
            else
                done.setVisibility(View.GONE);

        } else {

            // Example: ATTACH_MEDIA_COUNT 3 and localCount 7 with max_limit 10 gives 10 >= 10, so
            // a dialog is shown instead of selecting.
            if (ATTACH_MEDIA_COUNT + localCount >= max_limit) {
                // The chating case returns at once, skipping the done refresh and the item redraw;
                // the other two messages fall through to them.
                if (getIntent().hasExtra("chating")) {
                    new ShowDialog(mActivity).disPlayDialog("You can't add more than 1 images/other file.", false, false);
                    return;
                } else if (getIntent().getBooleanExtra("ONLY_VIDEO", false))
                    new ShowDialog(mActivity).disPlayDialog("You can't add more than " + max_limit + " videos.", false, false);
                else
                    new ShowDialog(mActivity).disPlayDialog("You can't add more than " + max_limit + " images/other file.", false, false);
            } else {
                item.isSelected = true;
                localCount++;
                headertext.setText("Attachments (" + localCount + "/" + remaining + ")");
                IMGPATH.add(item);
            }
            if (IMGPATH.size() != 0)
                done.setVisibility(View.VISIBLE);
            else
                done.setVisibility(View.GONE);

        }
        // Writes back the same object and redraws only that cell so its check mark matches
        // isSelected.
        arrPath.set(position, item);
        imageAdapter.notifyItemChanged(position);
        notify = true;
        // In SnapSigned mode without add_more a single tap finishes the screen right away,
        // returning IMGPATH as it now stands.
        if (getIntent().hasExtra("SnapSigned") && !getIntent().hasExtra("add_more")) {
            Intent intent = new Intent();

            intent.putExtra("data", IMGPATH);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }

    }

    /**
     * Shows the two-column folder grid; also used by onBackPressed to return from an image grid.
     */
    private void setFolderAdapter() {
        int spanCount = 2;
        done.setVisibility(IMGPATH.size() > 0 ? View.VISIBLE : View.GONE);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        // Lets the staggered layout shift items between columns to close gaps left by cells of
        // differing height.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);

        imageGrid.setLayoutManager(layoutManager);
        imageGrid.setItemAnimator(new DefaultItemAnimator());
        imageGrid.setHasFixedSize(true);
        imageGrid.setAdapter(folderPickerAdapter);
    }

    /**
     * Binds toolbar views and routes done and back clicks to onClick; done starts hidden because
     * nothing is selected yet.
     */
    private void setGui() {
        tvPermission = findViewById(R.id.tvPermission);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView back = toolbar.findViewById(R.id.back);
        headertext = toolbar.findViewById(R.id.headerTitle);

        done = toolbar.findViewById(R.id.done);
        done.setVisibility(View.GONE);
        headertext.setText(getString(R.string.gallery));
        done.setOnClickListener(this);
        back.setOnClickListener(this);

        setSupportActionBar(toolbar);
    }

    /**
     * Builds a fresh ImageAdapter over arrPath in a three-column grid, matching the column count
     * the adapter uses to size its cells.
     */
    private void setImageAdapter() {
        imageAdapter = new ImageAdapter(this::onImageItemClick);
        int spanCount = 3;

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);

        imageGrid.setLayoutManager(layoutManager);
        imageGrid.setItemAnimator(new DefaultItemAnimator());
        imageGrid.setHasFixedSize(true);
        imageGrid.setAdapter(imageAdapter);
        headertext.setText(getString(R.string.gallery));
        // SnapSigned shows a plain title; otherwise the header shows the running count against
        // remaining.
        headertext.setText(getIntent().hasExtra("SnapSigned") ? "Attachments" : "Attachments (" + localCount + "/" + remaining + ")");
    }

    /**
     * View types for ImageAdapter; getItemViewType returns ITEM_TYPE_PHOTO for every position.
     */
    private static final int ITEM_TYPE_CAMERA = 100;
    private static final int ITEM_TYPE_PHOTO = 101;

    /**
     * Grid adapter reading the outer arrPath directly, so arrPath changes need a matching notify
     * call on this adapter.
     */
    private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MyViewHolder> {

        private OnRecyclerView onRecyclerView;
        /**
         * Side length in pixels of each square cell, set in the constructor before any holder is
         * made.
         */
        private int imageSize = 0;

        public ImageAdapter(OnRecyclerView onRecyclerView) {
            this.onRecyclerView = onRecyclerView;
            setColumnNumber(mActivity, 3);
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageview;
            private SquareRelativeLayout cameraLay;
            private ImageView cameraImage;
            private TextView time;
            private TextView tvNoPreview;
            private RelativeLayout iconLay;
            private SmoothCheckBox selected;
            private View transparent_bg;

            public MyViewHolder(View view) {
                super(view);
                cameraLay = view.findViewById(R.id.cameraLay);
                imageview = view.findViewById(R.id.thumbImage);
                cameraImage = view.findViewById(R.id.cameraImage);
                iconLay = view.findViewById(R.id.iconLay);
                tvNoPreview = itemView.findViewById(R.id.tvNoPreview);
                transparent_bg = view.findViewById(R.id.transparent_bg);

                // Width and height both come from imageSize, keeping thumbnails and the camera
                // cell square.
                imageview.getLayoutParams().height = imageSize;
                imageview.getLayoutParams().width = imageSize;

                cameraLay.getLayoutParams().height = imageSize;
                cameraLay.getLayoutParams().width = imageSize;

                selected = view.findViewById(R.id.selected);
                time = view.findViewById(R.id.time);
                time.setTypeface(CustomTypeFace.SourceSansPro_Regular);
                time.setTextSize(size.getLoginMediumTextSize());
                iconLay.setVisibility(View.GONE);
                imageview.setBackgroundColor(Color.TRANSPARENT);
                imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            }

        }

        /**
         * Passes checkbox taps straight to the click callback.
         */
        private void onSelectClick(int position, View view) {
            onRecyclerView.onClick(position, view);
        }

        /**
         * Cells marked noPreview ignore taps on the cell body.
         */
        private void onItemTap(MediaFileInfo info, int position, View view) {
            if (!info.noPreview) {
                onRecyclerView.onClick(position, view);
            }
        }

        /**
         * Example: a 1080-pixel-wide display and 3 columns give imageSize 360.
         */
        private void setColumnNumber(Context context, int columnNum) {
            WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            int widthPixels = metrics.widthPixels;
            imageSize = widthPixels / columnNum;
        }

        @Override
        public int getItemViewType(int position) {
            return ITEM_TYPE_PHOTO;
        }

        @Override
        public int getItemCount() {
            return arrPath.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gallery_row_new, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Every bound view starts from the same visibilities because holders are recycled
            // between positions.
            holder.transparent_bg.setVisibility(View.VISIBLE);
            holder.selected.setVisibility(View.GONE);
            holder.tvNoPreview.setVisibility(View.GONE);

            if (getItemViewType(position) == ITEM_TYPE_CAMERA) {
                holder.transparent_bg.setVisibility(View.GONE);
                holder.imageview.setVisibility(View.GONE);
                holder.cameraLay.setVisibility(View.VISIBLE);
                holder.cameraImage.setImageResource(R.drawable.ic_camera_icon);
                holder.cameraLay.setBackgroundColor(Color.parseColor("#8fa9d1"));

                holder.cameraLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showCameraDialog();
                    }
                });
            } else {
                // iconLay carries the duration overlay: shown with the stored duration for videos,
                // hidden for images.
                holder.iconLay.setVisibility(View.VISIBLE);

                final MediaFileInfo fileInfo = arrPath.get(position);
                if (fileInfo.media_type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    holder.iconLay.setVisibility(View.VISIBLE);
                    try {
                        holder.time.setText(arrPath.get(position).duration);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.iconLay.setVisibility(View.GONE);

                }

                // The check mark and the translucent overlay follow the item's isSelected flag.
                if (fileInfo.isSelected) {
                    holder.selected.setVisibility(View.VISIBLE);
                    holder.selected.setChecked(true);
                    holder.transparent_bg.setVisibility(View.VISIBLE);
                } else {
                    holder.selected.setVisibility(View.GONE);
                    holder.selected.setChecked(false);
                    holder.transparent_bg.setVisibility(View.GONE);
                }


                // Loads a centre-cropped thumbnail capped at 100x100, with a one-tenth-size
                // thumbnail request shown first.
                Glide.with(holder.imageview).load(fileInfo.path).apply(new RequestOptions().override(100, 100).dontAnimate().centerCrop())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // On failure the cell shows a dark background with the no-preview
                                // label, and marking noPreview makes onItemTap ignore later taps
                                // on this item.
                                holder.imageview.setImageDrawable(null);
                                holder.imageview.setBackgroundColor(Color.parseColor("#333333"));
                                holder.tvNoPreview.setVisibility(View.VISIBLE);
                                fileInfo.noPreview = true;
                                // Returning false leaves Glide's own failure handling of the
                                // target in place.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .thumbnail(0.1f)
                        .into(holder.imageview);

                // The position captured at bind time is the one reported to onImageItemClick.
                holder.selected.setOnClickListener(view -> {
                    onSelectClick(position, view);
                });

                holder.itemView.setOnClickListener(view -> {
                    onItemTap(fileInfo, position, view);
                });
            }

        }
    }


    /**
     * Refuses when ATTACH_MEDIA_COUNT plus localCount has reached max_limit; otherwise offers
     * photo or video capture.
     */
    private void showCameraDialog() {
        if (ATTACH_MEDIA_COUNT + localCount >= max_limit) {
            new ShowDialog(mActivity).disPlayDialog("You can't add more than " + max_limit + " images/other file.", false, false);
        } else {
            final CharSequence choice[] = {"Capture Image", "Capture Video"};
            AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
            alert.setTitle("Capture option");
            alert.setItems(choice, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Choice 0 starts ScanActivityNew for CAPTURE_IMAGE; any other choice starts
                    // the system video recorder for CAPTURE_VIDEO.
                    if (which == 0) {
                        Intent intent = new Intent(mActivity, ScanActivityNew.class);
                        intent.putExtra("selectContent", 4);
                        startActivityForResult(intent, CAPTURE_IMAGE);
                    } else {

                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        startActivityForResult(intent, CAPTURE_VIDEO);
                    }

                }
            });
            alert.create().show();
        }
    }

    /**
     * Linear search by bucket name; TextUtils.equals treats two nulls as equal, so media with no
     * bucket name share one Folder.
     */
    public Folder getFolder(String bucket) {
        for (Folder f : folders) {
            if (TextUtils.equals(f.getFolderName(), bucket)) {
                return f;
            }
        }
        return null;
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE_IMAGE && resultCode == RESULT_OK) {//camera
            // The scanned photo's Uri comes from the "scannedResult" extra.
            Uri uri = data.getExtras().getParcelable("scannedResult");
            try {

                MediaFileInfo info = new MediaFileInfo();
                info.source_type = "local";
                info.media_type = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
                info.path = uri.getPath();
                // A "grayscale" key in the result marks the photo with gray_status 1.
                if (data.getExtras().containsKey("grayscale"))
                    info.gray_status = 1;

                IMGPATH.add(info);
                // Counts this session's picks plus the captured photo; example: 2 already attached
                // and 3 selected gives ATTACH_MEDIA_COUNT 6.
                ATTACH_MEDIA_COUNT = ATTACH_MEDIA_COUNT + localCount + 1;

                // The captured photo is registered with the gallery before returning to the
                // caller.
                ImageUtils.addPicInGallery(mActivity, uri);

                Intent intent = new Intent();

                intent.putExtra("data", IMGPATH);
                setResult(RESULT_OK, intent);
                finish();

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == CAPTURE_VIDEO && resultCode == RESULT_OK) {//video
            // The recorded video's content Uri is queried for its id, path and duration.
            Uri uri = data.getData();
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            int count = cursor.getCount();
            if (count >= 0) {
                cursor.moveToFirst();
                int columnIndexData = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                MediaFileInfo info = new MediaFileInfo();
                info.media_id = cursor.getInt(columnIndexData);
                info.path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                info.media_type = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                info.source_type = "local";

                // Unlike the gallery query, the duration string is built even for clips under one
                // second, giving "00:00".
                long videoDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                DecimalFormat format = new DecimalFormat("00");

                long secondsOfMinute = TimeUnit.MILLISECONDS.toSeconds(videoDuration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(videoDuration));
                String min = format.format(TimeUnit.MILLISECONDS.toMinutes(videoDuration));
                String sec = format.format(secondsOfMinute);

                info.duration = min + ":" + sec;
                // The captured video joins the selection list and the grid is redrawn; localCount
                // is left unchanged.
                IMGPATH.add(info);
                videocapture = true;
                notify = true;
                imageAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // From the folder grid, back leaves the screen; from an image grid it restores the folder
        // grid and the gallery title.
        if (isfolderSelected) {
            super.onBackPressed();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        } else {
            setFolderAdapter();
            headertext.setText(getString(R.string.gallery));
            isfolderSelected = true;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.done) {
            // Example: ATTACH_MEDIA_COUNT 2 and localCount 3 become 5 before IMGPATH is returned
            // to the caller.
            ATTACH_MEDIA_COUNT = ATTACH_MEDIA_COUNT + localCount;
            Intent intent = new Intent();
            intent.putExtra("data", IMGPATH);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        } else if (id == R.id.back) {
            onBackPressed();
        }

    }

}
