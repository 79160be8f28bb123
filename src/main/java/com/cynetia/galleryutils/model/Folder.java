package com.cynetia.galleryutils.model;

import com.cynetia.utils.MediaFileInfo;

import java.util.ArrayList;

/**
 * A gallery folder (MediaStore bucket) and its pictures and videos, newest first.
 */
public class Folder {

    private final String folderName;
    private final ArrayList<MediaFileInfo> images = new ArrayList<>();

    public Folder(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }

    public ArrayList<MediaFileInfo> getImages() {
        return images;
    }
}
