/*
 * Loads four font files from the app's assets once and exposes them through static Typeface
 * fields. createInstance must run before any field is read, since the fields stay null until the
 * private constructor fills them.
 */
package com.cynetia.font;

import android.content.Context;
import android.graphics.Typeface;

public class CustomTypeFace {

    private static CustomTypeFace customTypeFace;

    public static void createInstance(Context context){
        // Later calls do nothing, so the fonts load only on the first call.
        if (customTypeFace == null) {
            customTypeFace = new CustomTypeFace(context);
        }

    }
    private CustomTypeFace(Context context) {

        SourceSansPro_Bold     = Typeface.createFromAsset(context.getAssets(), "fonts/Lato_Bold.ttf");
        SourceSansPro_Regular  = Typeface.createFromAsset(context.getAssets(), "fonts/Lato_Regular.ttf");
        SourceSansPro_SemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/Lato_SemiBold.ttf");
        CoveredByYourGrace     = Typeface.createFromAsset(context.getAssets(), "fonts/CoveredByYourGrace.ttf");


    }


    public static Typeface SourceSansPro_Bold, SourceSansPro_Regular, SourceSansPro_SemiBold, CoveredByYourGrace;



}
