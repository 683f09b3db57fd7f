/*
 * Abstract binding for the rate-app dialog layout that exposes its message text, five star
 * buttons, feedback text field and two action buttons as final non-null fields. Callers get an
 * instance through inflate, which builds the view tree from dialog_rate_app, or through bind,
 * which wraps a view already inflated from it. Each short overload fills in the default component
 * and forwards to a deprecated overload.
 */
package com.garlano.voice_recorder_kotlin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlano.voice_recorder_kotlin.R;

public abstract class DialogRateAppBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final EditText improveTextArea;

  @NonNull
  public final TextView rateDialogMessageTv;

  @NonNull
  public final Button sendBtn;

  @NonNull
  public final ImageButton star1;

  @NonNull
  public final ImageButton star2;

  @NonNull
  public final ImageButton star3;

  @NonNull
  public final ImageButton star4;

  @NonNull
  public final ImageButton star5;

  protected DialogRateAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button cancelBtn,
      EditText improveTextArea,
      TextView rateDialogMessageTv,
      Button sendBtn,
      ImageButton star1,
      ImageButton star2,
      ImageButton star3,
      ImageButton star4,
      ImageButton star5) {
    // The superclass receives the local field count the subclass passes, which is 0 in
    // DialogRateAppBindingImpl, so no observable fields are tracked.
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelBtn = cancelBtn;
    this.improveTextArea = improveTextArea;
    this.rateDialogMessageTv = rateDialogMessageTv;
    this.sendBtn = sendBtn;
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
    this.star4 = star4;
    this.star5 = star5;
  }

  @NonNull
  public static DialogRateAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The default component comes from DataBindingUtil and is null until the app sets one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogRateAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates dialog_rate_app into root as attachToRoot directs and returns the
    // binding the mapper creates for it, cast to this type.
    return ViewDataBinding.<DialogRateAppBinding>inflateInternal(inflater, R.layout.dialog_rate_app, root, attachToRoot, component);
  }

  @NonNull
  public static DialogRateAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogRateAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<DialogRateAppBinding>inflateInternal(inflater, R.layout.dialog_rate_app, null, false, component);
  }

  @NonNull
  public static DialogRateAppBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogRateAppBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds the given view as if it came from dialog_rate_app; the layout id passed here decides
    // which mapper entry builds the binding.
    return (DialogRateAppBinding)bind(component, view, R.layout.dialog_rate_app);
  }
}
