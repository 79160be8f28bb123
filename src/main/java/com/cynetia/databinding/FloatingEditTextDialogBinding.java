/*
 * Declares the typed view fields and the single bindable variable for the
 * floating_edit_text_dialog layout, plus the static factories that build it. Every inflate
 * overload ends in inflateInternal with that layout id, and the bind overloads do the same for a
 * view that is already inflated; the overloads without a component pass the default component. The
 * subclass supplies the setter that stores the variable.
 */
package com.cynetia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynetia.R;
import com.cynetia.customviews.FloatingEditText;

public abstract class FloatingEditTextDialogBinding extends ViewDataBinding {
  @NonNull
  public final EditText editText;

  @NonNull
  public final ImageView ivPost;

  @Bindable
  protected FloatingEditText mMView;

  /**
   * The subclass resolves and casts the views before calling this; the local field count is passed
   * unchanged to ViewDataBinding.
   */
  protected FloatingEditTextDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText editText, ImageView ivPost) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editText = editText;
    this.ivPost = ivPost;
  }

  public abstract void setMView(@Nullable FloatingEditText mView);

  @Nullable
  public FloatingEditText getMView() {
    return mMView;
  }

  @NonNull
  public static FloatingEditTextDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FloatingEditTextDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FloatingEditTextDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the inflated view is
    // not added to it.
    return ViewDataBinding.<FloatingEditTextDialogBinding>inflateInternal(inflater, R.layout.floating_edit_text_dialog, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FloatingEditTextDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root stays detached and gets no layout parameters from a
    // container.
    return ViewDataBinding.<FloatingEditTextDialogBinding>inflateInternal(inflater, R.layout.floating_edit_text_dialog, null, false, component);
  }

  public static FloatingEditTextDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FloatingEditTextDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from floating_edit_text_dialog, because the base
    // bind call picks the binding class from that layout id.
    return (FloatingEditTextDialogBinding)bind(component, view, R.layout.floating_edit_text_dialog);
  }
}
