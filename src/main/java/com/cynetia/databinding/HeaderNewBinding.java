/*
 * Declares the typed view fields of the header_new toolbar layout and its three bindable
 * variables: a click handler, a done-visibility value and a title model. Callers get an instance
 * from inflate, or from bind on a view that is already inflated. Every overload ends in
 * inflateInternal or the base bind with the header_new layout id, using the default component when
 * none is given. The subclass implements the abstract setters and decides which variable changes
 * trigger a rebind and which views read them.
 */
package com.cynetia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynetia.R;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.models.TitleModel;
import com.cynetia.utils.HeaderClick;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public abstract class HeaderNewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView clapIcon;

  @NonNull
  public final SnapTextView done;

  @NonNull
  public final SnapTextView headertext;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final MaterialProgressBar pbBar;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final ProgressBar shareBar;

  @NonNull
  public final Toolbar toolbar;

  /**
   * A single handler serves the left icon, right icon and done button; the subclass passes it the
   * clicked view so it can tell them apart.
   */
  @Bindable
  protected HeaderClick mClickListener;

  /**
   * Declared as a boxed Integer so it can be null when never set.
   */
  @Bindable
  protected Integer mDoneVisibilty;

  /**
   * The subclass reads its title into headertext; a null model leaves the text null.
   */
  @Bindable
  protected TitleModel mTitleModel;

  /**
   * The views must arrive in this parameter order; the subclass casts each one from its slot in
   * the mapped bindings array.
   */
  protected HeaderNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView clapIcon, SnapTextView done, SnapTextView headertext, ImageView leftIcon,
      MaterialProgressBar pbBar, ImageView rightIcon, ProgressBar shareBar, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clapIcon = clapIcon;
    this.done = done;
    this.headertext = headertext;
    this.leftIcon = leftIcon;
    this.pbBar = pbBar;
    this.rightIcon = rightIcon;
    this.shareBar = shareBar;
    this.toolbar = toolbar;
  }

  public abstract void setClickListener(@Nullable HeaderClick clickListener);

  @Nullable
  public HeaderClick getClickListener() {
    return mClickListener;
  }

  public abstract void setDoneVisibilty(@Nullable Integer doneVisibilty);

  @Nullable
  public Integer getDoneVisibilty() {
    return mDoneVisibilty;
  }

  public abstract void setTitleModel(@Nullable TitleModel titleModel);

  @Nullable
  public TitleModel getTitleModel() {
    return mTitleModel;
  }

  /**
   * When attachToRoot is true the header is added to root right away; otherwise root only supplies
   * layout parameters.
   */
  @NonNull
  public static HeaderNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HeaderNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HeaderNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The header_new layout id is fixed here, so this can never build a binding for another
    // layout.
    return ViewDataBinding.<HeaderNewBinding>inflateInternal(inflater, R.layout.header_new, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static HeaderNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the toolbar has no container layout parameters until the caller
    // adds it somewhere.
    return ViewDataBinding.<HeaderNewBinding>inflateInternal(inflater, R.layout.header_new, null, false, component);
  }

  public static HeaderNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HeaderNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only if the view came from header_new, because the base bind chooses the
    // binding class from the layout id.
    return (HeaderNewBinding)bind(component, view, R.layout.header_new);
  }
}
