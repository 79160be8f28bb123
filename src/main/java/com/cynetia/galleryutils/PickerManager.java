package com.cynetia.galleryutils;

import com.cynetia.utils.MediaFileInfo;

import java.util.ArrayList;

/**
 * The documents selected in the file picker, shared by its screen and its list adapter, and how
 * many may be selected.
 */
public class PickerManager {

    private static final PickerManager INSTANCE = new PickerManager();

    private final ArrayList<MediaFileInfo> selected = new ArrayList<>();
    private int maxCount = 10;

    private PickerManager() {
    }

    public static PickerManager getInstance() {
        return INSTANCE;
    }

    /** Selects a file; a file that is already selected is not added twice. */
    public void add(MediaFileInfo file) {
        if (file != null && !selected.contains(file)) {
            selected.add(file);
        }
    }

    public void remove(MediaFileInfo file) {
        selected.remove(file);
    }

    public int getCurrentCount() {
        return selected.size();
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /** The selected files, in the order they were picked. */
    public ArrayList<MediaFileInfo> getSelectedFiles() {
        return new ArrayList<>(selected);
    }

    /** Forgets every selection (when a picker screen opens anew). */
    public void reset() {
        selected.clear();
    }
}
