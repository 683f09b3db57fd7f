/*
 * Holds typed references to the eleven views of the fragment_advanced_recording_settings layout:
 * three check boxes, two text inputs, a slider and five text views. Instances come from inflating
 * that layout or from binding an existing root view. The overloads without a component argument
 * supply DataBindingUtil's default component and forward to the ones that take it, which call the
 * ViewDataBinding helpers with the layout id. The fields are final and set once by the protected
 * constructor, so subclasses must find every view before calling it.
 */
package com.garlano.voice_recorder_kotlin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlano.voice_recorder_kotlin.R;
import com.google.android.material.slider.Slider;

public abstract class FragmentAdvancedRecordingSettingsBinding extends ViewDataBinding {
  @NonNull
  public final TextView actualDbFilterTv;

  @NonNull
  public final Slider dbSlider;

  @NonNull
  public final CheckBox filterDbCb;

  @NonNull
  public final TextView maxDbTv;

  @NonNull
  public final TextView minDbTv;

  @NonNull
  public final CheckBox recordingDurationCb;

  @NonNull
  public final EditText recordingDurationEditText;

  @NonNull
  public final TextView recordingDurationTv;

  @NonNull
  public final CheckBox startRecordingCb;

  @NonNull
  public final EditText startRecordingEditText;

  @NonNull
  public final TextView startRecordingMaxTv;

  /**
   * Parameters come in alphabetical field order, which differs from the index order the
   * implementing class uses, so a subclass must match views by name rather than by position.
   */
  protected FragmentAdvancedRecordingSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView actualDbFilterTv,
      Slider dbSlider,
      CheckBox filterDbCb,
      TextView maxDbTv,
      TextView minDbTv,
      CheckBox recordingDurationCb,
      EditText recordingDurationEditText,
      TextView recordingDurationTv,
      CheckBox startRecordingCb,
      EditText startRecordingEditText,
      TextView startRecordingMaxTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actualDbFilterTv = actualDbFilterTv;
    this.dbSlider = dbSlider;
    this.filterDbCb = filterDbCb;
    this.maxDbTv = maxDbTv;
    this.minDbTv = minDbTv;
    this.recordingDurationCb = recordingDurationCb;
    this.recordingDurationEditText = recordingDurationEditText;
    this.recordingDurationTv = recordingDurationTv;
    this.startRecordingCb = startRecordingCb;
    this.startRecordingEditText = startRecordingEditText;
    this.startRecordingMaxTv = startRecordingMaxTv;
  }

  @NonNull
  public static FragmentAdvancedRecordingSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Fills in the default component and forwards, so this behaves like the four-argument
    // overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAdvancedRecordingSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates into root and attaches only if attachToRoot is true; a null root leaves the view
    // without a parent.
    return ViewDataBinding.<FragmentAdvancedRecordingSettingsBinding>inflateInternal(inflater, R.layout.fragment_advanced_recording_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAdvancedRecordingSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAdvancedRecordingSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent: null root and no attach.
    return ViewDataBinding.<FragmentAdvancedRecordingSettingsBinding>inflateInternal(inflater, R.layout.fragment_advanced_recording_settings, null, false, component);
  }

  @NonNull
  public static FragmentAdvancedRecordingSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAdvancedRecordingSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only when the view is the root of this layout.
    return (FragmentAdvancedRecordingSettingsBinding)bind(component, view, R.layout.fragment_advanced_recording_settings);
  }
}
