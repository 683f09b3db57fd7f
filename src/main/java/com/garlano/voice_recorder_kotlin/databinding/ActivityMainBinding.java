/*
 * Abstract binding for the main screen layout that exposes each view with an id as a final,
 * non-null field and offers the entry points that create a binding. The inflate overloads build
 * the view tree from activity_main, while bind wraps a view that is already inflated. The forms
 * without a component pick up the default component and delegate to the deprecated overloads that
 * take one explicitly. A subclass supplies the views to the protected constructor in parameter
 * order.
 */
package com.garlano.voice_recorder_kotlin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlano.voice_recorder_kotlin.R;
import com.visualizer.amplitude.AudioRecordView;

public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final Button advancedOptionsBtn;

  @NonNull
  public final ImageButton audioCalendarTabBtn;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final ImageButton cloudAudioStorageTabBtn;

  @NonNull
  public final Toolbar customToolbar;

  @NonNull
  public final FrameLayout displayContainer;

  @NonNull
  public final View divider3;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final ImageButton listAudioTabBtn;

  @NonNull
  public final ConstraintLayout mainActivityLayout;

  @NonNull
  public final ImageButton mapTabBtn;

  @NonNull
  public final ImageButton pausePlayBtn;

  @NonNull
  public final ImageButton phoneAudioStorageTabBtn;

  @NonNull
  public final ImageButton recordStartStopButton;

  @NonNull
  public final AudioRecordView recorderVisualizer;

  @NonNull
  public final TextView recordingTimeTv;

  @NonNull
  public final LinearLayout tabContainer;

  @NonNull
  public final View tabDivider;

  /**
   * Shares its name with a constructor parameter, so the constructor must assign it through this.
   */
  @NonNull
  public final ImageView view;

  @NonNull
  public final ImageView voiceRecorderLogo;

  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button advancedOptionsBtn,
      ImageButton audioCalendarTabBtn,
      FrameLayout bannerContainer,
      ImageButton cloudAudioStorageTabBtn,
      Toolbar customToolbar,
      FrameLayout displayContainer,
      View divider3,
      Guideline guideline1,
      ImageButton listAudioTabBtn,
      ConstraintLayout mainActivityLayout,
      ImageButton mapTabBtn,
      ImageButton pausePlayBtn,
      ImageButton phoneAudioStorageTabBtn,
      ImageButton recordStartStopButton,
      AudioRecordView recorderVisualizer,
      TextView recordingTimeTv,
      LinearLayout tabContainer,
      View tabDivider,
      ImageView view,
      ImageView voiceRecorderLogo) {
    // Passes the component, root and local field count up to ViewDataBinding before the view
    // fields are assigned; each final field must be set exactly once here.
    super(_bindingComponent, _root, _localFieldCount);
    this.advancedOptionsBtn = advancedOptionsBtn;
    this.audioCalendarTabBtn = audioCalendarTabBtn;
    this.bannerContainer = bannerContainer;
    this.cloudAudioStorageTabBtn = cloudAudioStorageTabBtn;
    this.customToolbar = customToolbar;
    this.displayContainer = displayContainer;
    this.divider3 = divider3;
    this.guideline1 = guideline1;
    this.listAudioTabBtn = listAudioTabBtn;
    this.mainActivityLayout = mainActivityLayout;
    this.mapTabBtn = mapTabBtn;
    this.pausePlayBtn = pausePlayBtn;
    this.phoneAudioStorageTabBtn = phoneAudioStorageTabBtn;
    this.recordStartStopButton = recordStartStopButton;
    this.recorderVisualizer = recorderVisualizer;
    this.recordingTimeTv = recordingTimeTv;
    this.tabContainer = tabContainer;
    this.tabDivider = tabDivider;
    this.view = view;
    this.voiceRecorderLogo = voiceRecorderLogo;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the process-wide default component, which is null unless
    // DataBindingUtil.setDefaultComponent was called.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the root only supplies layout parameters; with true the inflated
    // views are added to it.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with false inflates a detached hierarchy whose root gets no parent layout
    // parameters.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding the mapper associates with activity_main for this view; the cast assumes
    // that binding extends this class.
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
