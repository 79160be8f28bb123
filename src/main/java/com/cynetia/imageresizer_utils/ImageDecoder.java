/*
 * Decodes images from byte arrays, files or resources with BitmapFactory in two passes: the first
 * reads only the dimensions, calculateInSampleSize turns them and the requested size into a
 * subsampling factor, and the second decodes the pixels at that factor. A requested width or
 * height of -1 means keep that dimension at full size.
 */
package com.cynetia.imageresizer_utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageDecoder {
    
    /**
     * Compares the image's shorter side with its matching requested value and rounds the ratio,
     * e.g. a 4000x3000 image with 1000x1000 requested is wider than tall, so 3000/1000 gives 3. If
     * neither side exceeds its request, the factor stays 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth,int reqHeight){
    
        if (reqWidth == -1) {
            reqWidth = options.outWidth;
        }
        if (reqHeight == -1) {
            reqHeight= options.outHeight;
        }
        // Raw height and width of image
        int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;
        
        if (height > reqHeight || width > reqWidth) {
            
            float sampleSize;
            if (width > height) {
                sampleSize = (float) height / (float) reqHeight;
            } else {
                sampleSize = (float) width / (float) reqWidth;
            }
            inSampleSize = Math.round(sampleSize);
        }
        return inSampleSize;
    }
    
    public static Bitmap decodeByteArray(byte []data){
        return decodeByteArray(data,-1,-1);
    }
    
    public static Bitmap decodeByteArray(byte [] data,int reqWidth,int reqHeight){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels; the flag
        // must be reset before the second call, which does the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data,0,data.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data,0,data.length,options);
    }
    
    public static Bitmap decodeFile(File fileTODecode){
        return decodeFile(fileTODecode,-1,-1);
    }
    
    public static Bitmap decodeFile(File fileTODecode,int reqWidth,int reqHeight){
        
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileTODecode.getAbsolutePath(), options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(fileTODecode.getAbsolutePath(), options);
    }
    
    public static Bitmap decodeResource(Resources res,int resId){
        return decodeResource(res,resId,-1,-1);
    }
    
    public static Bitmap decodeResource(Resources res,int resId,int reqWidth,int reqHeight){
        
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
    
    
}
