/*
 * Shows document and audio files as a selectable list, with an icon chosen from the file extension
 * and a checkbox per row. Selection state is shared through the PickerManager singleton. Each
 * toggle updates that manager, mirrors its count into BaseActivity.ATTACH_MEDIA_COUNT and reports
 * this adapter's own count to the hosting FilePickerActivity. The constructor registers an initial
 * list with the manager before any row is bound. The context must be a FilePickerActivity, because
 * toggling casts it.
 */
package com.cynetia.galleryutils.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.constants.MediaType;
import com.cynetia.galleryutils.FilePickerActivity;
import com.cynetia.galleryutils.FilePickerConst;
import com.cynetia.galleryutils.PickerManager;
import com.cynetia.galleryutils.SmoothCheckBox;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.dialog.ShowDialog;
import com.cynetia.utils.MediaFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {

    private final Context context;
    /**
     * Rows to display; onBindViewHolder reads and writes each item's isSelected and extension
     * fields.
     */
    List<MediaFileInfo> items = new ArrayList<>();
    /**
     * Net number of selections made through this adapter, which is what FilePickerActivity.update
     * receives; entries registered by the constructor are not counted here.
     */
    int localcount = 0;

    /**
     * Every entry of list is added to PickerManager, so list must not be null; items is kept by
     * reference, not copied.
     */
    public FileListAdapter(Context context, List<MediaFileInfo> items, List<MediaFileInfo> list) {
        this.context = context;
        this.items = items;
        for (int i = 0; i < list.size(); i++) {
            MediaFileInfo info = list.get(i);
            PickerManager.getInstance().add(info);
        }
    }

    /**
     * Returns the text after the last dot of the file name, so "a.tar.gz" gives "gz"; a name with
     * no dot gives lastIndexOf -1 and substring(0), i.e. the whole name.
     */
    public static String getFileExtension(File file) {
        String path = file.getName();
        try {
            return path.substring(path.lastIndexOf(".") + 1);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Besides picking the icon, this tags audio files as MediaType.AUDIO on the passed info;
     * UNKNOWN and any other type fall back to the Word icon.
     */
    private int getTypeDrawable(String path, MediaFileInfo info) {

        if (getFileType(path) == FilePickerConst.FILE_TYPE.EXCEL) {
            return R.drawable.ic_xls;
        } else if (getFileType(path) == FilePickerConst.FILE_TYPE.WORD) {
            return R.drawable.ic_doc;
        } else if (getFileType(path) == FilePickerConst.FILE_TYPE.PPT) {
            return R.drawable.ic_ppt;
        } else if (getFileType(path) == FilePickerConst.FILE_TYPE.PDF) {
            return R.drawable.ic_pdf;
        } else if (getFileType(path) == FilePickerConst.FILE_TYPE.TXT) {
            return R.drawable.ic_txt;
        } else if (getFileType(path) == FilePickerConst.FILE_TYPE.MP3) {
            info.media_type = MediaType.AUDIO;
            return R.drawable.ic_mp3;
        } else {
            return R.drawable.ic_doc;
        }
    }

    /**
     * Deselecting is always allowed; selecting is refused with a dialog once the manager's current
     * count reaches its max, and then neither count changes.
     */
    private void toggleSelection(MediaFileInfo document, int position) {
        if (document.isSelected) {
            localcount = localcount - 1;
            document.isSelected = false;
            PickerManager.getInstance().remove(document);
            BaseActivity.ATTACH_MEDIA_COUNT = PickerManager.getInstance().getCurrentCount();
        } else {
            // The message depends on whether the launching intent carries the "chating" extra.
            if (PickerManager.getInstance().getCurrentCount()
                    >= PickerManager.getInstance().getMaxCount()) {
                // The limit message depends on whether the picker was opened from a chat
                if (((FilePickerActivity) context).getIntent().hasExtra("chating"))
                    new ShowDialog(context).disPlayDialog(R.string.cant_add_more_than_1_attachment, false, false);
                else
                    new ShowDialog(context).disPlayDialog(R.string.cant_add_more_than_10_images, false, false);
            } else {
                localcount = localcount + 1;
                document.isSelected = true;
                PickerManager.getInstance().add(document);
                BaseActivity.ATTACH_MEDIA_COUNT = PickerManager.getInstance().getCurrentCount();
            }
        }
        ((FilePickerActivity) context).update(localcount);
        // Rebinds the row so the checkbox and background reflect the new isSelected.
        notifyItemChanged(position);
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_doc_layout, viewGroup, false);
        return new FileViewHolder(view);
    }

    public boolean isDocFile(String path) {
        String[] DOCUMENTS = {
                "doc", "docx", "dot", "dotx"};
        return contains(DOCUMENTS, path);
    }

    public boolean isExcelFile(String path) {
        String[] SHEET = {
                "xls", "xlsx"};
        return contains(SHEET, path);
    }

    public boolean isPPTFile(String path) {
        String[] PRESENTATION = {
                "ppt", "pptx"};
        return contains(PRESENTATION, path);
    }

    public boolean isPDFFile(String path) {
        String[] PDF = {"pdf"};
        return contains(PDF, path);
    }

    public boolean isTxtFile(String path) {
        String[] TXT = {"txt"};
        return contains(TXT, path);
    }

    public boolean isMP3File(String path) {
        String[] MP3 = {"mp3", "wav", "wave", "ogg"};
        return contains(MP3, path);
    }

    /**
     * Despite the parameter name, value is matched with endsWith against each entry, so callers
     * pass the whole path, not just the extension.
     */
    public boolean contains(String[] source, String value) {
        for (String va : source) {
            if (value.endsWith(va)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The extension is only used to reject names ending in a dot or with no name at all;
     * classification then tests suffixes of the full path.
     */
    public FilePickerConst.FILE_TYPE getFileType(String path) {
        String ext = getFileExtension(new File(path));
        if (TextUtils.isEmpty(ext)) {
            return FilePickerConst.FILE_TYPE.UNKNOWN;
        }
        // Checks run in a fixed order and the first match wins; e.g. "/sdcard/report.xlsx" ends
        // with "xlsx" and returns EXCEL, and "song.wav" passes through to MP3.
        if (isExcelFile(path)) {
            return FilePickerConst.FILE_TYPE.EXCEL;
        } else if (isDocFile(path)) {
            return FilePickerConst.FILE_TYPE.WORD;
        } else if (isPPTFile(path)) {
            return FilePickerConst.FILE_TYPE.PPT;
        } else if (isPDFFile(path)) {
            return FilePickerConst.FILE_TYPE.PDF;
        } else if (isTxtFile(path)) {
            return FilePickerConst.FILE_TYPE.TXT;
        } else if (isMP3File(path)) {
            return FilePickerConst.FILE_TYPE.MP3;
        } else {
            return FilePickerConst.FILE_TYPE.UNKNOWN;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(FileViewHolder fileViewHolder, final int position) {
        final MediaFileInfo document = items.get(position);
        // Called first because getTypeDrawable may set media_type to AUDIO on the item.
        fileViewHolder.imageView.setImageResource(getTypeDrawable(document.path, document));
        fileViewHolder.fileNameTextView.setText(document.name);
        document.extension = getFileExtension(new File(document.path));
        fileViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelection(document, position);
                fileViewHolder.itemView.setBackgroundResource((document.isSelected) ? R.color.gray : android.R.color.white);
            }
        });
        // Detaches the old listener so setChecked below, on a recycled holder, does not fire
        // toggleSelection for the previous or current item.
        fileViewHolder.checkBox.setOnCheckedChangeListener(null);
        fileViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelection(document, position);
                fileViewHolder.itemView.setBackgroundResource((document.isSelected) ? R.color.gray : android.R.color.white);
            }
        });
        // Restores the stored selection state before the change listener is attached again.
        fileViewHolder.checkBox.setChecked(document.isSelected);
        fileViewHolder.itemView.setBackgroundResource((document.isSelected) ? R.color.gray : android.R.color.white);
        fileViewHolder.checkBox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                toggleSelection(document, position);
                fileViewHolder.itemView.setBackgroundResource((document.isSelected) ? R.color.gray : android.R.color.white);
            }
        });
    }

    /**
     * Caches the row's views; fileSizeTextView is looked up but never written by this adapter.
     */
    public static class FileViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView fileNameTextView;
        TextView fileSizeTextView;
        SmoothCheckBox checkBox;

        public FileViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            imageView = itemView.findViewById(R.id.file_iv);
            fileNameTextView = itemView.findViewById(R.id.file_name_tv);
            fileSizeTextView = itemView.findViewById(R.id.file_size_tv);
        }
    }
}
