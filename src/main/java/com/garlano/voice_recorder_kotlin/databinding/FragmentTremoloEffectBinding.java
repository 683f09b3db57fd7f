/*
 * Gives typed access to the six views of the tremolo layout: a seek bar, a title and a value label
 * for depth, and the same three for frequency. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.fragment_tremolo_effect, and both bind overloads
 * end in the base bind with that same id, so inflating and binding always target one layout.
 * Overloads without a component use DataBindingUtil.getDefaultComponent(), and
 * FragmentTremoloEffectBindingImpl fills the fields.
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

public abstract class FragmentTremoloEffectBinding extends ViewDataBinding {
  @NonNull
  public final SeekBar depthSeekbar;

  @NonNull
  public final TextView depthTitle;

  @NonNull
  public final TextView depthValue;

  @NonNull
  public final SeekBar frequencySeekbar;

  @NonNull
  public final TextView frequencyTitle;

  @NonNull
  public final TextView frequencyValue;

  /**
   * The view arguments arrive in depth-then-frequency order, and the subclass must match that
   * order when it picks them out of its bindings array. Swapping two SeekBar or two TextView
   * arguments would still compile but would wire up the wrong controls.
   */
  protected FragmentTremoloEffectBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SeekBar depthSeekbar, TextView depthTitle, TextView depthValue,
      SeekBar frequencySeekbar, TextView frequencyTitle, TextView frequencyValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.depthSeekbar = depthSeekbar;
    this.depthTitle = depthTitle;
    this.depthValue = depthValue;
    this.frequencySeekbar = frequencySeekbar;
    this.frequencyTitle = frequencyTitle;
    this.frequencyValue = frequencyValue;
  }

  @NonNull
  public static FragmentTremoloEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing the parent lets LayoutInflater give the inflated root layout params from root, even
    // when attachToRoot is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentTremoloEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTremoloEffectBinding>inflateInternal(inflater, R.layout.fragment_tremolo_effect, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTremoloEffectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentTremoloEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentTremoloEffectBinding>inflateInternal(inflater, R.layout.fragment_tremolo_effect, null, false, component);
  }

  public static FragmentTremoloEffectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentTremoloEffectBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Like the other bind overload, this expects a view from the tremolo layout, and it casts the
    // returned object to this type.
    return (FragmentTremoloEffectBinding)bind(component, view, R.layout.fragment_tremolo_effect);
  }
}
