/*
 * Exposes the views of R.layout.activity_effect_options as final typed fields, among them an
 * AppCompatButton, a TextView, a FrameLayout, a Toolbar and three Guidelines. Instances come only
 * from the static inflate and bind overloads, which hand the layout id to ViewDataBinding.
 * ViewDataBinding then builds the concrete subclass, which passes the views up through the
 * protected constructor in the order its parameters are listed.
 */
package com.garlano.voice_recorder_kotlin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlano.voice_recorder_kotlin.R;

public abstract class ActivityEffectOptionsBinding extends ViewDataBinding {
  public final AppCompatButton applyBtn;

  public final ImageView closeActivity;

  public final View divider5;

  public final TextView effectNameTv;

  public final ImageView effectOptionsBg;

  public final FrameLayout effectOptionsContainer;

  public final Toolbar effectsCustomToolbar;

  public final Guideline guideline1;

  public final Guideline guideline2;

  public final Guideline guideline3;

  public final ImageView voiceRecorderLogo;

  /**
   * Three parameters share the Guideline type and three share the ImageView type, so the compiler
   * cannot catch a swap among them. Keep each argument matched to the field it is assigned to
   * below.
   */
  protected ActivityEffectOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton applyBtn, ImageView closeActivity, View divider5, TextView effectNameTv,
      ImageView effectOptionsBg, FrameLayout effectOptionsContainer, Toolbar effectsCustomToolbar,
      Guideline guideline1, Guideline guideline2, Guideline guideline3,
      ImageView voiceRecorderLogo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.applyBtn = applyBtn;
    this.closeActivity = closeActivity;
    this.divider5 = divider5;
    this.effectNameTv = effectNameTv;
    this.effectOptionsBg = effectOptionsBg;
    this.effectOptionsContainer = effectOptionsContainer;
    this.effectsCustomToolbar = effectsCustomToolbar;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.voiceRecorderLogo = voiceRecorderLogo;
  }

  @NonNull
  public static ActivityEffectOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Routes through the deprecated overload with the default component, which is null unless
    // DataBindingUtil.setDefaultComponent was called.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEffectOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true and a non-null root, the new tree is added to root as part of this
    // call. The caller must not add it a second time.
    return ViewDataBinding.<ActivityEffectOptionsBinding>inflateInternal(inflater, R.layout.activity_effect_options, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEffectOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEffectOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Builds the tree detached. With no parent, the root's layout_ attributes are not applied, and
    // the caller decides where getRoot() goes.
    return ViewDataBinding.<ActivityEffectOptionsBinding>inflateInternal(inflater, R.layout.activity_effect_options, null, false, component);
  }

  public static ActivityEffectOptionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEffectOptionsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from activity_effect_options for the returned binding to be
    // of this type.
    return (ActivityEffectOptionsBinding)bind(component, view, R.layout.activity_effect_options);
  }
}
