/*
 * Exposes the three views of the fragment_base_audio_list layout (a progress indicator, a text
 * view and a recycler view) as final fields set by a protected constructor. Static factories
 * either inflate that layout or bind an existing root. The variants without a component pass
 * DataBindingUtil's default component and delegate to the variants that take one.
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
import com.google.android.material.progressindicator.ProgressIndicator;

public abstract class FragmentBaseAudioListBinding extends ViewDataBinding {
  @NonNull
  public final ProgressIndicator fetchProgressIndicator;

  @NonNull
  public final TextView noRecordingsText;

  @NonNull
  public final RecyclerView recordingsRv;

  /**
   * Subclasses must hand in views already located in the inflated tree, one per field.
   */
  protected FragmentBaseAudioListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressIndicator fetchProgressIndicator,
      TextView noRecordingsText,
      RecyclerView recordingsRv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fetchProgressIndicator = fetchProgressIndicator;
    this.noRecordingsText = noRecordingsText;
    this.recordingsRv = recordingsRv;
  }

  @NonNull
  public static FragmentBaseAudioListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentBaseAudioListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout into root; the view is attached only when attachToRoot is true.
    return ViewDataBinding.<FragmentBaseAudioListBinding>inflateInternal(inflater, R.layout.fragment_base_audio_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBaseAudioListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentBaseAudioListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and no attach, so the caller decides where the root view goes.
    return ViewDataBinding.<FragmentBaseAudioListBinding>inflateInternal(inflater, R.layout.fragment_base_audio_list, null, false, component);
  }

  @NonNull
  public static FragmentBaseAudioListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBaseAudioListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view is the root of this layout.
    return (FragmentBaseAudioListBinding)bind(component, view, R.layout.fragment_base_audio_list);
  }
}
