package com.cynetia;

/** The data-binding variable ids that the generated binding classes of com.cynetia.databinding use. */
public class BR {
    public static final int _all = 0;
    public static final int clickListener = 1;
    public static final int doneVisibilty = 2;
    public static final int mView = 3;
    public static final int titleModel = 4;
}
