/*
 * Binds the views of the playback speed layout into typed fields, so callers reach the seek bar
 * and its two labels without looking them up by id. Each static entry point ends in one of two
 * ViewDataBinding calls: inflateInternal builds a new view tree from
 * R.layout.fragment_playback_speed_effect, and bind wraps a view tree that already exists. The
 * shorter overloads fill in the default component from DataBindingUtil, and where no parent is
 * given they use a null root with no attaching.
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

public abstract class FragmentPlaybackSpeedEffectBinding extends ViewDataBinding {
  @NonNull
  public final SeekBar playbackSpeedFactorSeekbar;

  @NonNull
  public final TextView playbackSpeedFactorTitle;

  @NonNull
  public final TextView playbackSpeedFactorValue;

  /**
   * Subclasses pass in the views already found in the inflated tree. Each view is stored once
   * here, and because the fields are final they stay fixed for the life of the binding.
   */
  protected FragmentPlaybackSpeedEffectBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SeekBar playbackSpeedFactorSeekbar, TextView playbackSpeedFactorTitle,
      TextView playbackSpeedFactorValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.playbackSpeedFactorSeekbar = playbackSpeedFactorSeekbar;
    this.playbackSpeedFactorTitle = playbackSpeedFactorTitle;
    this.playbackSpeedFactorValue = playbackSpeedFactorValue;
  }

  @NonNull
  public static FragmentPlaybackSpeedEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentPlaybackSpeedEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPlaybackSpeedEffectBinding>inflateInternal(inflater, R.layout.fragment_playback_speed_effect, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPlaybackSpeedEffectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentPlaybackSpeedEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the inflated tree is left detached, so the caller
    // must add the returned binding's root view to a parent itself.
    return ViewDataBinding.<FragmentPlaybackSpeedEffectBinding>inflateInternal(inflater, R.layout.fragment_playback_speed_effect, null, false, component);
  }

  public static FragmentPlaybackSpeedEffectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentPlaybackSpeedEffectBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The lookup is keyed by the playback speed layout id, so the cast to this type assumes the
    // view was inflated from that layout.
    return (FragmentPlaybackSpeedEffectBinding)bind(component, view, R.layout.fragment_playback_speed_effect);
  }
}
