/*
 * Callback for a click on a list item, given its position and the clicked view.
 */
package com.cynetia.recyclerviewutils;

import android.view.View;

public interface OnRecyclerView {
    void onClick(int pos, View view);

}
