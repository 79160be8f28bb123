/*
 * Shared view click handler that does nothing when a click arrives.
 */
package com.cynetia.wl

import android.view.View

internal object InitClickListener: View.OnClickListener{
    override fun onClick(v: View) {
        //do nothing
    }

}
