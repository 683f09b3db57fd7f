/*
 * Gives typed access to a calendar day cell: its container and the two text views for the day
 * number and the count of recordings on that day. Static inflate overloads inflate
 * R.layout.calendar_day_item through ViewDataBinding.inflateInternal, and bind overloads wrap a
 * view already inflated from that layout. Both return an instance whose final fields were set by
 * the protected constructor.
 */
package com.garlano.voice_recorder_kotlin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlano.voice_recorder_kotlin.R;

public abstract class CalendarDayItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout calendarDayItemContainer;

  @NonNull
  public final TextView dayNumberTv;

  @NonNull
  public final TextView numRecordingsPerDayTv;

  protected CalendarDayItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout calendarDayItemContainer, TextView dayNumberTv,
      TextView numRecordingsPerDayTv) {
    // The local field count goes to ViewDataBinding; the three views are stored as passed and are
    // non-null by contract.
    super(_bindingComponent, _root, _localFieldCount);
    this.calendarDayItemContainer = calendarDayItemContainer;
    this.dayNumberTv = dayNumberTv;
    this.numRecordingsPerDayTv = numRecordingsPerDayTv;
  }

  @NonNull
  public static CalendarDayItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to DataBindingUtil's default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CalendarDayItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the cell to root; false with a non-null root only borrows root's
    // layout parameters.
    return ViewDataBinding.<CalendarDayItemBinding>inflateInternal(inflater, R.layout.calendar_day_item, root, attachToRoot, component);
  }

  @NonNull
  public static CalendarDayItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CalendarDayItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and no attach: the cell is inflated standalone without parent layout parameters.
    return ViewDataBinding.<CalendarDayItemBinding>inflateInternal(inflater, R.layout.calendar_day_item, null, false, component);
  }

  public static CalendarDayItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CalendarDayItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding found for view; this holds only when view was inflated from
    // calendar_day_item.
    return (CalendarDayItemBinding)bind(component, view, R.layout.calendar_day_item);
  }
}
