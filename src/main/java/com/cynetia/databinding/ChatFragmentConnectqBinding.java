/*
 * ViewDataBinding for the chat conversation layout. The constructor looks up each view once by id
 * from the root and keeps it in a final field. The layout has no binding variables or observed
 * fields, so every binding callback reports that there is nothing to bind.
 */
package com.cynetia.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;

/** Binding for R.layout.chat_fragment_connectq (the conversation screen): its views, no variables. */
public class ChatFragmentConnectqBinding extends ViewDataBinding {
    public final TextView headertext;
    public final ImageView leftIcon;
    public final RecyclerView messagesRecycleview;
    public final View emptyView;
    public final View loading;
    public final ProgressBar progress;
    public final View footerShadow;
    public final FrameLayout flAttachedment;
    public final RecyclerView mAttachedmentView;
    public final TextView tvPosting;
    public final EditText editMessage;
    public final ImageView icAttachment;
    public final ImageView ivGallery;
    public final ImageView sendButton;

    public ChatFragmentConnectqBinding(@Nullable DataBindingComponent component, View root) {
        // The 0 is the count of observed fields, which matches onFieldChange never asking for a
        // rebind.
        super(component, root, 0);
        // findViewById returns null for an id the inflated layout lacks, so a field may be null if
        // the layout and these ids differ.
        headertext = root.findViewById(R.id.headertext);
        leftIcon = root.findViewById(R.id.left_icon);
        messagesRecycleview = root.findViewById(R.id.messages_recycleview);
        emptyView = root.findViewById(R.id.empty_view);
        loading = root.findViewById(R.id.loading);
        progress = root.findViewById(R.id.progress);
        footerShadow = root.findViewById(R.id.footer_shadow);
        flAttachedment = root.findViewById(R.id.fl_attachedment);
        mAttachedmentView = root.findViewById(R.id.mAttachedmentView);
        tvPosting = root.findViewById(R.id.tvPosting);
        editMessage = root.findViewById(R.id.edit_message);
        icAttachment = root.findViewById(R.id.ic_attachment);
        ivGallery = root.findViewById(R.id.ivGallery);
        sendButton = root.findViewById(R.id.sendButton);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so no change ever triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        // Returning false tells the caller this binding knows no variable with that id, so the
        // value is ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // False, so executePendingBindings has no work to run.
        return false;
    }
}
