/*
 * Callback for item clicks, clicks carrying an extra view index, and long clicks.
 */
package com.cynetia.recyclerviewutils;

import android.view.View;

public interface OnRecyclerViewClickType {
    void onClick(int pos, View view);

    void onClick(int pos, View view, int view_pos);

    void onLongClick(int pos, View view);
}
