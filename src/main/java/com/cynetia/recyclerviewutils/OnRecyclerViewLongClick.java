/*
 * Callback pairing a list item's click with its long click, each given position and view.
 */
package com.cynetia.recyclerviewutils;

import android.view.View;

public interface OnRecyclerViewLongClick {

    void onClick(int pos, View view);

    void onLongClick(int pos, View view);

}
