package com.cynetia.imageresizer_operations;

/**
 * How ImageResizer fits a picture into the requested size. AUTOMATIC keeps the aspect ratio and
 * bounds the picture's long side: a landscape picture by the larger of the two requested sides
 * across, a portrait one by it in height.
 */
public enum ResizeMode {
    AUTOMATIC
}
