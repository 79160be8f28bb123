package com.cynetia;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Test helpers: print an activity's view tree, draw its window into a PNG. */
public final class Screens {
  private Screens() {}

  /** One line per view: class, id name, bounds on screen, visibility, text. */
  public static String viewTree(Activity activity) {
    org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
    StringBuilder sb = new StringBuilder();
    dump(activity.getWindow().getDecorView(), 0, sb);
    return sb.toString();
  }

  private static void dump(View v, int depth, StringBuilder sb) {
    int[] xy = new int[2];
    v.getLocationOnScreen(xy);
    sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
    if (v.getId() != View.NO_ID) {
      try {
        sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
      } catch (Resources.NotFoundException e) {
        sb.append(" #0x").append(Integer.toHexString(v.getId()));
      }
    }
    sb.append(" [").append(xy[0]).append(',').append(xy[1]).append(' ')
        .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
    if (v.getVisibility() != View.VISIBLE) sb.append(v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
    if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
    sb.append('\n');
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
    }
  }

  /** Draws the whole window (decor view) with View.draw into an ARGB bitmap and writes a PNG.
   *  Needs @GraphicsMode(NATIVE); in LEGACY mode the bitmap stays blank. */
  public static File writePng(Activity activity, File out) throws IOException {
    org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();   // run pending layout passes
    View root = activity.getWindow().getDecorView();
    Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bmp));
    out.getParentFile().mkdirs();
    try (OutputStream os = new FileOutputStream(out)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
    }
    return out;
  }
}
