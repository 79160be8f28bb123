package com.cynetia.galleryutils;

/**
 * Constants of the document picker.
 */
public class FilePickerConst {

    /** The document kinds the picker tells apart, each with its own icon. */
    public enum FILE_TYPE {
        EXCEL,
        WORD,
        PPT,
        PDF,
        TXT,
        MP3,
        UNKNOWN
    }
}
