/*
 * Gives typed access to one calendar month view: a grid for the day cells, a month and year title,
 * a recordings count, and seven weekday header text views. Static inflate overloads inflate
 * R.layout.calendar_item via ViewDataBinding.inflateInternal, and bind overloads wrap a view
 * already inflated from that layout. Either path yields an instance whose final fields were
 * assigned once in the protected constructor.
 */
package com.garlano.voice_recorder_kotlin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlano.voice_recorder_kotlin.R;

public abstract class CalendarItemBinding extends ViewDataBinding {
  @NonNull
  public final GridView calendarGrid;

  @NonNull
  public final TextView fridayTv;

  @NonNull
  public final TextView mondayTv;

  @NonNull
  public final TextView monthYearTv;

  @NonNull
  public final TextView numRecordingsTv;

  @NonNull
  public final TextView saturdayTv;

  @NonNull
  public final TextView sundayTv;

  @NonNull
  public final TextView thursday;

  @NonNull
  public final TextView tuesdayTv;

  @NonNull
  public final TextView wednesday;

  protected CalendarItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      GridView calendarGrid, TextView fridayTv, TextView mondayTv, TextView monthYearTv,
      TextView numRecordingsTv, TextView saturdayTv, TextView sundayTv, TextView thursday,
      TextView tuesdayTv, TextView wednesday) {
    // Forwards the component, root and local field count to ViewDataBinding before storing the ten
    // views, each kept exactly as passed.
    super(_bindingComponent, _root, _localFieldCount);
    this.calendarGrid = calendarGrid;
    this.fridayTv = fridayTv;
    this.mondayTv = mondayTv;
    this.monthYearTv = monthYearTv;
    this.numRecordingsTv = numRecordingsTv;
    this.saturdayTv = saturdayTv;
    this.sundayTv = sundayTv;
    this.thursday = thursday;
    this.tuesdayTv = tuesdayTv;
    this.wednesday = wednesday;
  }

  @NonNull
  public static CalendarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CalendarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated month view is added to root; when false, a non-null
    // root only provides layout parameters.
    return ViewDataBinding.<CalendarItemBinding>inflateInternal(inflater, R.layout.calendar_item, root, attachToRoot, component);
  }

  @NonNull
  public static CalendarItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CalendarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and no attach: the view is inflated standalone, so no parent layout parameters
    // apply until the caller adds it somewhere.
    return ViewDataBinding.<CalendarItemBinding>inflateInternal(inflater, R.layout.calendar_item, null, false, component);
  }

  public static CalendarItemBinding bind(@NonNull View view) {
    // Uses the default component for a view that is already inflated.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CalendarItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view was inflated from calendar_item.
    return (CalendarItemBinding)bind(component, view, R.layout.calendar_item);
  }
}
