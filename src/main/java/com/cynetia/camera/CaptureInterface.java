/*
 * Contract a capture screen implements: it reports its activity type and mode flags, accepts
 * captured files through addMedia, and hands a finished file's path to useMedia.
 */
package com.cynetia.camera;

import com.cynetia.models.SnapNote;
import com.cynetia.utils.MediaFileInfo;

import java.util.ArrayList;

public interface CaptureInterface {
    int getActivityType();
    ArrayList<SnapNote> getSnapNotes();
    boolean autoSubmit();
    void addMedia(String mediaFile, int attachmentType, int thumb, String thumbUri, boolean needToScan);
    void addMedia(ArrayList<MediaFileInfo> media);
    boolean isAddMorePage();
    void useMedia(String path);
    void toggleFlashMode();
}
