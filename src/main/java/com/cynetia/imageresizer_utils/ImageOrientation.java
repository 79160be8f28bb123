/*
 * Classifies a width and height as landscape or portrait; a square counts as landscape.
 */
package com.cynetia.imageresizer_utils;

public enum ImageOrientation {
    PORTRAIT,
    LANDSCAPE;
    
    //Returns Image Orientation
    public static ImageOrientation getOrientation(int width,int height){
        if(width>=height){
            return LANDSCAPE;
        }else {
            return PORTRAIT;
        }
    }
    
}
