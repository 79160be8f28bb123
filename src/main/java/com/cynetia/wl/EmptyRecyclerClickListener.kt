/*
 * Shared row-click handler that ignores every click, for lists that need no action.
 */
package com.cynetia.wl

import android.view.View
import com.cynetia.recyclerviewutils.OnRecyclerView

internal object EmptyRecyclerClickListener: OnRecyclerView{
    override fun onClick(position: Int, view: View) {
        //do nothing
    }

}
