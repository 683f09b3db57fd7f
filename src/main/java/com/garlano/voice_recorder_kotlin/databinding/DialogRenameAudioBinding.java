/*
 * Abstract binding for the rename dialog layout, which has a single text field for the new title.
 * The inflate and bind overloads mirror those of the other bindings: short forms fetch the default
 * component and forward to deprecated forms that pass dialog_rename_audio to the ViewDataBinding
 * helpers.
 */
package com.garlano.voice_recorder_kotlin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlano.voice_recorder_kotlin.R;

public abstract class DialogRenameAudioBinding extends ViewDataBinding {
  /**
   * The id table in DialogRenameAudioBindingImpl has this single entry, so it is the binding's one
   * field.
   */
  @NonNull
  public final EditText renameAudioTitle;

  protected DialogRenameAudioBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText renameAudioTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.renameAudioTitle = renameAudioTitle;
  }

  @NonNull
  public static DialogRenameAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The default component is null unless set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogRenameAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogRenameAudioBinding>inflateInternal(inflater, R.layout.dialog_rename_audio, root, attachToRoot, component);
  }

  @NonNull
  public static DialogRenameAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogRenameAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the caller attaches the returned root, for example as a dialog's
    // content view.
    return ViewDataBinding.<DialogRenameAudioBinding>inflateInternal(inflater, R.layout.dialog_rename_audio, null, false, component);
  }

  @NonNull
  public static DialogRenameAudioBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogRenameAudioBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding chosen for dialog_rename_audio back to this type.
    return (DialogRenameAudioBinding)bind(component, view, R.layout.dialog_rename_audio);
  }
}
