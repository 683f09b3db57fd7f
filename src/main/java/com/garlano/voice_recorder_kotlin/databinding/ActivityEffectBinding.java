/*
 * Gives typed, final access to the views of R.layout.activity_effect and creates instances either
 * by inflating that layout or by attaching to a view already inflated from it. Every inflate and
 * bind overload ends in ViewDataBinding and passes DataBindingUtil's default component when the
 * caller gives none. The concrete subclass that ViewDataBinding builds fills the seven view fields
 * once, through the protected constructor, and they cannot change after that.
 */
package com.garlano.voice_recorder_kotlin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garlano.voice_recorder_kotlin.R;

public abstract class ActivityEffectBinding extends ViewDataBinding {
  public final ImageView closeActivity;

  public final View divider5;

  public final ImageView effectsBottomPatternBg;

  public final Toolbar effectsCustomToolbar;

  public final RecyclerView effectsRv;

  public final Guideline guideline1;

  public final ImageView voiceRecorderLogo;

  /**
   * The view arguments must come in exactly this order. The fields are final and have no setter,
   * so a swapped argument leaves the wrong view in a field for the whole life of the binding.
   */
  protected ActivityEffectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView closeActivity, View divider5, ImageView effectsBottomPatternBg,
      Toolbar effectsCustomToolbar, RecyclerView effectsRv, Guideline guideline1,
      ImageView voiceRecorderLogo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeActivity = closeActivity;
    this.divider5 = divider5;
    this.effectsBottomPatternBg = effectsBottomPatternBg;
    this.effectsCustomToolbar = effectsCustomToolbar;
    this.effectsRv = effectsRv;
    this.guideline1 = guideline1;
    this.voiceRecorderLogo = voiceRecorderLogo;
  }

  @NonNull
  public static ActivityEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot adds the inflated tree to root only when root is non-null. A null root also
    // means the layout root's layout_ attributes are not resolved against any parent.
    return ViewDataBinding.<ActivityEffectBinding>inflateInternal(inflater, R.layout.activity_effect, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEffectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Works like the four-argument overload with a null root and attachToRoot false. The caller
    // must still place the returned getRoot() into a window or parent.
    return ViewDataBinding.<ActivityEffectBinding>inflateInternal(inflater, R.layout.activity_effect, null, false, component);
  }

  public static ActivityEffectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEffectBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows ViewDataBinding's general result. The view should come from activity_effect
    // for the result to be this type.
    return (ActivityEffectBinding)bind(component, view, R.layout.activity_effect);
  }
}
