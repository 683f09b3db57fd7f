/*
 * Holds the seek bar and text view of the fragment_contrast_effect layout as final fields.
 * Factories either inflate that layout or bind to an existing root. Factories without a component
 * argument fill in DataBindingUtil's default component and forward to the ones that take it.
 */
package com.garlano.voice_recorder_kotlin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlano.voice_recorder_kotlin.R;

public abstract class FragmentContrastEffectBinding extends ViewDataBinding {
  @NonNull
  public final SeekBar contrastSeekbar;

  @NonNull
  public final TextView contrastValue;

  /**
   * Takes the seek bar first and the text view second, and subclasses must keep that order.
   */
  protected FragmentContrastEffectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SeekBar contrastSeekbar,
      TextView contrastValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contrastSeekbar = contrastSeekbar;
    this.contrastValue = contrastValue;
  }

  @NonNull
  public static FragmentContrastEffectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Behaves like the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentContrastEffectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Attaches to root only when attachToRoot is true.
    return ViewDataBinding.<FragmentContrastEffectBinding>inflateInternal(inflater, R.layout.fragment_contrast_effect, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentContrastEffectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentContrastEffectBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent and no attach, so the caller adds the returned root itself.
    return ViewDataBinding.<FragmentContrastEffectBinding>inflateInternal(inflater, R.layout.fragment_contrast_effect, null, false, component);
  }

  @NonNull
  public static FragmentContrastEffectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentContrastEffectBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_contrast_effect layout for the cast to hold.
    return (FragmentContrastEffectBinding)bind(component, view, R.layout.fragment_contrast_effect);
  }
}
