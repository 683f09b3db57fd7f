/*
 * Holds the four seek bars and four value text views of the fragment_echo_effect layout as final
 * fields, one pair each for decay, delay, input gain and output gain. Bindings are made by
 * inflating that layout or by binding an existing root. Overloads without a component take
 * DataBindingUtil's default component and forward to the ones that accept it.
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

public abstract class FragmentEchoEffectBinding extends ViewDataBinding {
  @NonNull
  public final SeekBar echoDecaySeekbar;

  @NonNull
  public final TextView echoDecayValue;

  @NonNull
  public final SeekBar echoDelaySeekbar;

  @NonNull
  public final TextView echoDelayValue;

  @NonNull
  public final SeekBar echoInputGainSeekbar;

  @NonNull
  public final TextView echoInputGainValue;

  @NonNull
  public final SeekBar echoOutputGainSeekbar;

  @NonNull
  public final TextView echoOutputGainValue;

  /**
   * Parameters alternate seek bar then text view for each setting, sorted by name: decay, delay,
   * input gain, output gain. A subclass must supply views in exactly this order, because several
   * share a type and a mix-up would still compile.
   */
  protected FragmentEchoEffectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SeekBar echoDecaySeekbar,
      TextView echoDecayValue,
      SeekBar echoDelaySeekbar,
      TextView echoDelayValue,
      SeekBar echoInputGainSeekbar,
      TextView echoInputGainValue,
      SeekBar echoOutputGainSeekbar,
      TextView echoOutputGainValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.echoDecaySeekbar = echoDecaySeekbar;
    this.echoDecayValue = echoDecayValue;
    this.echoDelaySeekbar = echoDelaySeekbar;
    this.echoDelayValue = echoDelayValue;
    this.echoInputGainSeekbar = echoInputGainSeekbar;
    this.echoInputGainValue = echoInputGainValue;
    this.echoOutputGainSeekbar = echoOutputGainSeekbar;
    this.echoOutputGainValue = echoOutputGainValue;
  }

  @NonNull
  public static FragmentEchoEffectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Same as the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentEchoEffectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Attaches the inflated tree to root only when attachToRoot is true.
    return ViewDataBinding.<FragmentEchoEffectBinding>inflateInternal(inflater, R.layout.fragment_echo_effect, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEchoEffectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentEchoEffectBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent and without attaching.
    return ViewDataBinding.<FragmentEchoEffectBinding>inflateInternal(inflater, R.layout.fragment_echo_effect, null, false, component);
  }

  @NonNull
  public static FragmentEchoEffectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEchoEffectBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for the root of this layout.
    return (FragmentEchoEffectBinding)bind(component, view, R.layout.fragment_echo_effect);
  }
}
