// Stand-in for the ConnectyCube chat SDK (not served): a list that is sent as "a,b,c".
package com.connectycube.core.helper;

import java.util.ArrayList;
import java.util.Collection;

public class StringifyArrayList<T> extends ArrayList<T> {
    public StringifyArrayList() {
    }

    public StringifyArrayList(Collection<? extends T> items) {
        super(items);
    }

    public String getItemsAsString() {
        StringBuilder sb = new StringBuilder();
        for (T item : this) {
            if (sb.length() > 0) sb.append(',');
            sb.append(item);
        }
        return sb.toString();
    }
}
