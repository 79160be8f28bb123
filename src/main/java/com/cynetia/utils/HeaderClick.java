package com.cynetia.utils;

import android.view.View;

/**
 * Click handler bound to the buttons of the header_new layout.
 */
public interface HeaderClick {
    void onClick(View view);
}
