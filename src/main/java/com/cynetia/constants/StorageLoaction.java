/*
 * Folder paths under SnapApplication.STORAGE_DIR, default image dimensions and accepted file
 * extensions. The paths are built when the interface is first initialized, so they keep the
 * STORAGE_DIR value from that moment.
 */
package com.cynetia.constants;

import com.cynetia.SnapApplication;

import java.util.Arrays;
import java.util.List;

/**
 * Define Storage Location
 */

public interface StorageLoaction {
    /**
     * 1024 by 1365 is roughly a 3:4 width-to-height ratio (1024 / 1365 ≈ 0.75).
     */
    int DEFAULT_IMAGE_WIDTH_SIZE = 1024;
    int DEFAULT_IMAGE_HEIGHT_SIZE = 1365;

    String SnapHW_Rec_Audio = SnapApplication.STORAGE_DIR + "/RC_Audio";
    String SnapHW_PDF = SnapApplication.STORAGE_DIR + "/PDF";
    String SnapHW_Images = SnapApplication.STORAGE_DIR + "/RC_Images";
    String RC_Videos = SnapApplication.STORAGE_DIR + "/RC_Videos";
    /**
     * The Sent folder is nested inside the RC_Images path rather than placed directly under
     * STORAGE_DIR.
     */
    String SnapHW_Sent_Images = SnapHW_Images + "/Sent";
    String SnapHW_Capture_Images = SnapApplication.STORAGE_DIR  + "/RC_CaptureImages";
    String SnapHW_Notes = SnapApplication.STORAGE_DIR + "/RC_RL";
    String SnapHW_Video_Recording = SnapApplication.STORAGE_DIR + "/RC_VideoRecording";
    String SnapHW_Download_Files = SnapApplication.STORAGE_DIR + "/RC_Files";

    /**
     * Arrays.asList gives a fixed-size list, so add or remove throws. Entries are lower-case
     * without a dot, so contains() will not match "PDF" or ".pdf".
     */
    List<String> FILE_EXTENSIONS = Arrays.asList("pdf",
            "doc","rtf","docx", "doc", "xls", "xlsx", "ppt", "pptx", "mp3", "mpa", "m4a", "mp4", "mov", "png", "jpg", "txt", "odp", "odt");
    List<String> SIGN_DOCS_FILE_EXTENSIONS = Arrays.asList("pdf","doc","docx", "png", "jpg");
}
