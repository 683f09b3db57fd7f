/*
 * Holds the views of R.layout.activity_play_rework as final typed fields. They include
 * ImageButtons, platform Buttons, a SeekBar with TextViews beside it, two MarkerView instances
 * from the app's own view.custom package, a Material ChipGroup inside a HorizontalScrollView, a
 * Material ProgressIndicator, a RelativeLayout and several Guidelines. Instances come from the
 * static inflate and bind overloads, which pass the layout id to ViewDataBinding. They rely on a
 * concrete subclass to supply every view exactly once through the protected constructor, after
 * which no field can be reassigned.
 */
package com.garlano.voice_recorder_kotlin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlano.voice_recorder_kotlin.R;
import com.garlano.voice_recorder_kotlin.view.custom.MarkerView;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.progressindicator.ProgressIndicator;

public abstract class ActivityPlayReworkBinding extends ViewDataBinding {
  public final ImageButton addRemoveFavBtn;

  public final ChipGroup audioTagGroup;

  public final Button cancelCropBtn;

  public final Button changeSpeedBtn;

  public final ImageView closeActivity;

  public final ImageButton cropBtn;

  public final Button deleteCropBtn;

  public final View divider2;

  public final View divider4;

  public final ImageButton editFilenameBtn;

  public final ImageButton effectsBtn;

  public final ImageButton ffBtn;

  public final TextView fileCreatedAtValueTv;

  public final TextView filenameTv;

  public final Guideline guideline1;

  public final Guideline guideline2;

  public final Guideline guideline3;

  public final Guideline guidelineForBg;

  public final Button keepCropBtn;

  /**
   * Fields and constructor parameters follow alphabetical order, which puts markerEnd before
   * markerStart. The order carries no layout meaning.
   */
  public final MarkerView markerEnd;

  public final MarkerView markerStart;

  public final ImageButton menuBtn;

  public final ImageButton nextBtn;

  public final TextView noWaveformErrorText;

  public final Toolbar playCustomToolbar;

  public final ImageButton playPauseBtn;

  public final SeekBar playerProgressBar;

  public final TextView playerProgressCurrent;

  public final TextView playerProgressMax;

  public final ImageButton previousBtn;

  public final RelativeLayout relativeContainer;

  public final ImageButton repeatBtn;

  public final ImageButton restartBtn;

  public final ImageButton rewindBtn;

  public final ImageButton setTagsBtn;

  public final ImageButton shareBtn;

  public final HorizontalScrollView tagHv;

  public final ImageView tagImageview;

  public final View trimSelectedAreView;

  public final TextView txtEndPosition;

  public final TextView txtStartPosition;

  /**
   * A field named view of type ImageView. The static bind(View view) methods below have a
   * parameter with the same name, but it is unrelated, because static methods cannot reach this
   * instance field.
   */
  public final ImageView view;

  public final ImageView voiceRecorderLogo;

  public final ProgressIndicator waveformLoading;

  /**
   * Typed as ImageView, so callers get only ImageView methods through this field. It has no
   * SeekBar progress or listener API.
   */
  public final ImageView waveformSeekBar;

  /**
   * The parameter order matches the field declarations. Because many parameters share a type
   * (ImageButton, Button, TextView, ImageView, Guideline, View, MarkerView), the compiler will not
   * flag a swapped argument. A swap would silently give a field the wrong view, so a click
   * listener set on one button would land on another.
   */
  protected ActivityPlayReworkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton addRemoveFavBtn, ChipGroup audioTagGroup, Button cancelCropBtn,
      Button changeSpeedBtn, ImageView closeActivity, ImageButton cropBtn, Button deleteCropBtn,
      View divider2, View divider4, ImageButton editFilenameBtn, ImageButton effectsBtn,
      ImageButton ffBtn, TextView fileCreatedAtValueTv, TextView filenameTv, Guideline guideline1,
      Guideline guideline2, Guideline guideline3, Guideline guidelineForBg, Button keepCropBtn,
      MarkerView markerEnd, MarkerView markerStart, ImageButton menuBtn, ImageButton nextBtn,
      TextView noWaveformErrorText, Toolbar playCustomToolbar, ImageButton playPauseBtn,
      SeekBar playerProgressBar, TextView playerProgressCurrent, TextView playerProgressMax,
      ImageButton previousBtn, RelativeLayout relativeContainer, ImageButton repeatBtn,
      ImageButton restartBtn, ImageButton rewindBtn, ImageButton setTagsBtn, ImageButton shareBtn,
      HorizontalScrollView tagHv, ImageView tagImageview, View trimSelectedAreView,
      TextView txtEndPosition, TextView txtStartPosition, ImageView view,
      ImageView voiceRecorderLogo, ProgressIndicator waveformLoading, ImageView waveformSeekBar) {
    // _localFieldCount sizes the parent's table of observed fields; the views passed here are not
    // counted in it.
    super(_bindingComponent, _root, _localFieldCount);
    this.addRemoveFavBtn = addRemoveFavBtn;
    this.audioTagGroup = audioTagGroup;
    this.cancelCropBtn = cancelCropBtn;
    this.changeSpeedBtn = changeSpeedBtn;
    this.closeActivity = closeActivity;
    this.cropBtn = cropBtn;
    this.deleteCropBtn = deleteCropBtn;
    this.divider2 = divider2;
    this.divider4 = divider4;
    this.editFilenameBtn = editFilenameBtn;
    this.effectsBtn = effectsBtn;
    this.ffBtn = ffBtn;
    this.fileCreatedAtValueTv = fileCreatedAtValueTv;
    this.filenameTv = filenameTv;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.guidelineForBg = guidelineForBg;
    this.keepCropBtn = keepCropBtn;
    this.markerEnd = markerEnd;
    this.markerStart = markerStart;
    this.menuBtn = menuBtn;
    this.nextBtn = nextBtn;
    this.noWaveformErrorText = noWaveformErrorText;
    this.playCustomToolbar = playCustomToolbar;
    this.playPauseBtn = playPauseBtn;
    this.playerProgressBar = playerProgressBar;
    this.playerProgressCurrent = playerProgressCurrent;
    this.playerProgressMax = playerProgressMax;
    this.previousBtn = previousBtn;
    this.relativeContainer = relativeContainer;
    this.repeatBtn = repeatBtn;
    this.restartBtn = restartBtn;
    this.rewindBtn = rewindBtn;
    this.setTagsBtn = setTagsBtn;
    this.shareBtn = shareBtn;
    this.tagHv = tagHv;
    this.tagImageview = tagImageview;
    this.trimSelectedAreView = trimSelectedAreView;
    this.txtEndPosition = txtEndPosition;
    this.txtStartPosition = txtStartPosition;
    this.view = view;
    this.voiceRecorderLogo = voiceRecorderLogo;
    this.waveformLoading = waveformLoading;
    this.waveformSeekBar = waveformSeekBar;
  }

  @NonNull
  public static ActivityPlayReworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The non-deprecated entry point. It uses whatever default component DataBindingUtil holds,
    // which is null unless one was installed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPlayReworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation goes through ViewDataBinding.inflateInternal with this layout id. With
    // attachToRoot true and a non-null root, the tree is already added to root on return; with a
    // null root, nothing is attached.
    return ViewDataBinding.<ActivityPlayReworkBinding>inflateInternal(inflater, R.layout.activity_play_rework, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPlayReworkBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the two-argument deprecated overload below, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPlayReworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Detached inflation with a null root and attachToRoot false. The root's layout_ attributes
    // wait until the caller adds getRoot() to a parent or window.
    return ViewDataBinding.<ActivityPlayReworkBinding>inflateInternal(inflater, R.layout.activity_play_rework, null, false, component);
  }

  public static ActivityPlayReworkBinding bind(@NonNull View view) {
    // Binds an existing tree instead of inflating a new one, so the views keep whatever state they
    // already have.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPlayReworkBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the library's general result to this type. The view passed in must come
    // from activity_play_rework for that to hold.
    return (ActivityPlayReworkBinding)bind(component, view, R.layout.activity_play_rework);
  }
}
