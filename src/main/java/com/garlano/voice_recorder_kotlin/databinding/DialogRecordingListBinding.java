/*
 * Abstract binding for the recording list dialog layout that exposes its title text and its
 * RecyclerView as final non-null fields. inflate builds the view tree from dialog_recording_list
 * and bind wraps an existing one. The short overloads supply the default component and forward to
 * the deprecated overloads, which call the shared ViewDataBinding helpers.
 */
package com.garlano.voice_recorder_kotlin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garlano.voice_recorder_kotlin.R;

public abstract class DialogRecordingListBinding extends ViewDataBinding {
  @NonNull
  public final TextView dialogTitle;

  /**
   * This binding sets no adapter or layout manager on the list.
   */
  @NonNull
  public final RecyclerView rvRecordingList;

  protected DialogRecordingListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView dialogTitle,
      RecyclerView rvRecordingList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogTitle = dialogTitle;
    this.rvRecordingList = rvRecordingList;
  }

  @NonNull
  public static DialogRecordingListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Forwards with the default component, which is null unless one was installed through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogRecordingListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogRecordingListBinding>inflateInternal(inflater, R.layout.dialog_recording_list, root, attachToRoot, component);
  }

  @NonNull
  public static DialogRecordingListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogRecordingListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the returned root has no parent yet.
    return ViewDataBinding.<DialogRecordingListBinding>inflateInternal(inflater, R.layout.dialog_recording_list, null, false, component);
  }

  @NonNull
  public static DialogRecordingListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogRecordingListBinding bind(@NonNull View view, @Nullable Object component) {
    // Uses the layout id to select the binding class, then casts the result to this type.
    return (DialogRecordingListBinding)bind(component, view, R.layout.dialog_recording_list);
  }
}
