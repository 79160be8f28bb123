/*
 * Maps layout ids and root-view tags to the app's binding classes, so data binding can build a
 * binding for an inflated layout or find the layout behind a tag. The single-view getDataBinder
 * goes from layout id to binding, and getLayoutId goes from tag back to layout id. The BR name
 * table turns variable ids back into names.
 */
package com.cynetia;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cynetia.databinding.ChatFragmentConnectqBinding;
import com.cynetia.databinding.FloatingEditTextDialogBindingImpl;
import com.cynetia.databinding.HeaderNewBindingImpl;

import java.util.Collections;
import java.util.List;

/** Maps the app's data-binding layouts to their binding classes (what the data-binding compiler generates). */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * BR ids to variable names, filled once when the class loads and read by convertBrIdToString.
     */
    private static final SparseArray<String> BR_NAMES = new SparseArray<>();

    static {
        BR_NAMES.put(BR._all, "_all");
        BR_NAMES.put(BR.clickListener, "clickListener");
        BR_NAMES.put(BR.doneVisibilty, "doneVisibilty");
        BR_NAMES.put(BR.mView, "mView");
        BR_NAMES.put(BR.titleModel, "titleModel");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A binding is built only when the id matches and the root carries this tag; if the tag
        // differs, the call falls through, and when no branch matches it returns null.
        if (layoutId == R.layout.header_new && "layout/header_new_0".equals(view.getTag())) {
            return new HeaderNewBindingImpl(component, view);
        }
        if (layoutId == R.layout.floating_edit_text_dialog && "layout/floating_edit_text_dialog_0".equals(view.getTag())) {
            return new FloatingEditTextDialogBindingImpl(component, view);
        }
        // This layout is matched by its id alone, with no tag check.
        if (layoutId == R.layout.chat_fragment_connectq) {
            return new ChatFragmentConnectqBinding(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No multi-root layouts are mapped, so this always returns null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Only two tags are known; any other tag, null included, yields 0.
        if ("layout/header_new_0".equals(tag)) {
            return R.layout.header_new;
        }
        if ("layout/floating_edit_text_dialog_0".equals(tag)) {
            return R.layout.floating_edit_text_dialog;
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // An id that was never put returns null from SparseArray.get.
        return BR_NAMES.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // No other mappers are merged in.
        return Collections.emptyList();
    }
}
