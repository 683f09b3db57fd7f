/*
 * Wraps the settings screen layout and exposes a LinearLayout and a FrameLayout named settings as
 * typed fields. The inflate overloads all lead to ViewDataBinding.inflateInternal with
 * R.layout.settings_activity, and the bind overloads lead to the base bind with that same id.
 * Overloads without a component supply DataBindingUtil.getDefaultComponent(). When no parent is
 * given, the tree is inflated with a null root and is not attached.
 */
package com.garlano.voice_recorder_kotlin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlano.voice_recorder_kotlin.R;

public abstract class SettingsActivityBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final FrameLayout settings;

  /**
   * Both views come from the subclass that maps the inflated tree. They are stored in final fields
   * and stay fixed for the life of the binding.
   */
  protected SettingsActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout linearLayout, FrameLayout settings) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearLayout = linearLayout;
    this.settings = settings;
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingsActivityBinding>inflateInternal(inflater, R.layout.settings_activity, root, attachToRoot, component);
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The caller owns the returned root view and must attach it to the screen itself.
    return ViewDataBinding.<SettingsActivityBinding>inflateInternal(inflater, R.layout.settings_activity, null, false, component);
  }

  public static SettingsActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static SettingsActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed by the settings layout id, so the view should come from that layout for
    // the cast to this type to hold.
    return (SettingsActivityBinding)bind(component, view, R.layout.settings_activity);
  }
}
