/*
 * Gives typed, public access to the five views of the dialog_tags layout: a button, a text view, a
 * text input field with its layout, and a recycler view. Instances are made either by inflating
 * that layout or by attaching to a view that is already inflated. Each inflate or bind overload
 * without a component argument fills in DataBindingUtil's default component and forwards to the
 * overload that takes one, so every path ends in a ViewDataBinding helper called with
 * R.layout.dialog_tags.
 */
package com.garlano.voice_recorder_kotlin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garlano.voice_recorder_kotlin.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class DialogTagsBinding extends ViewDataBinding {
  @NonNull
  public final Button addTagBtn;

  @NonNull
  public final TextView noTagsAddedMessage;

  @NonNull
  public final TextInputEditText tagEditText;

  @NonNull
  public final TextInputLayout tagEditTextLayout;

  @NonNull
  public final RecyclerView tagsRecyclerview;

  /**
   * Only subclasses call this, and they must pass views already found in the inflated tree,
   * because the fields are final and marked non-null.
   */
  protected DialogTagsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button addTagBtn,
      TextView noTagsAddedMessage,
      TextInputEditText tagEditText,
      TextInputLayout tagEditTextLayout,
      RecyclerView tagsRecyclerview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addTagBtn = addTagBtn;
    this.noTagsAddedMessage = noTagsAddedMessage;
    this.tagEditText = tagEditText;
    this.tagEditTextLayout = tagEditTextLayout;
    this.tagsRecyclerview = tagsRecyclerview;
  }

  @NonNull
  public static DialogTagsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogTagsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.dialog_tags into root, attaching only when attachToRoot is true, and lets
    // the library choose the concrete binding class for that layout.
    return ViewDataBinding.<DialogTagsBinding>inflateInternal(inflater, R.layout.dialog_tags, root, attachToRoot, component);
  }

  @NonNull
  public static DialogTagsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogTagsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent and false, so the returned root has no parent and gets no layout params
    // from one.
    return ViewDataBinding.<DialogTagsBinding>inflateInternal(inflater, R.layout.dialog_tags, null, false, component);
  }

  @NonNull
  public static DialogTagsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogTagsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view is the root of a dialog_tags layout.
    return (DialogTagsBinding)bind(component, view, R.layout.dialog_tags);
  }
}
