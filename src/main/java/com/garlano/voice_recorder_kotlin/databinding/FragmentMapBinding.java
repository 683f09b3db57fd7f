/*
 * Holds the views of the fragment_map layout as final fields: the map view, the two no-recordings
 * texts and the location-permission button. Callers get an instance from one of the static inflate
 * or bind methods. Each overload without a component argument passes DataBindingUtil's default
 * component to its deprecated counterpart. That counterpart hands R.layout.fragment_map to
 * ViewDataBinding, which inflates or binds the tree and builds the concrete binding.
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

import com.garlano.voice_recorder_kotlin.R;
import com.google.android.gms.maps.MapView;

public abstract class FragmentMapBinding extends ViewDataBinding {
  @NonNull
  public final MapView mapView;

  @NonNull
  public final TextView noRecordingsHint;

  @NonNull
  public final TextView noRecordingsText;

  @NonNull
  public final Button setLocationPerm;

  /**
   * Receives views already looked up by the concrete subclass; _localFieldCount is the number of
   * observable fields that subclass tracks.
   */
  protected FragmentMapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MapView mapView,
      TextView noRecordingsHint,
      TextView noRecordingsText,
      Button setLocationPerm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mapView = mapView;
    this.noRecordingsHint = noRecordingsHint;
    this.noRecordingsText = noRecordingsText;
    this.setLocationPerm = setLocationPerm;
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMapBinding>inflateInternal(inflater, R.layout.fragment_map, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view to a container itself.
    return ViewDataBinding.<FragmentMapBinding>inflateInternal(inflater, R.layout.fragment_map, null, false, component);
  }

  @NonNull
  public static FragmentMapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMapBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated fragment_map tree instead of inflating a new one; the cast relies
    // on the binding built for that layout id.
    return (FragmentMapBinding)bind(component, view, R.layout.fragment_map);
  }
}
