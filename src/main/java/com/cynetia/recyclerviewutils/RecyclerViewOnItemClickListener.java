/*
 * Callback for a click on the list item at the given position.
 */
package com.cynetia.recyclerviewutils;

public interface RecyclerViewOnItemClickListener {
    void onClick(int position);
}
