/*
 * Gives typed access to the six views of the search results layout: toolbar, close and logo
 * images, loading indicator, list and title. The static inflate overloads inflate
 * R.layout.activity_search_results through ViewDataBinding.inflateInternal. The bind overloads
 * instead wrap a view that is already inflated. Either way the caller gets an instance whose final
 * view fields were set once by the protected constructor.
 */
package com.garlano.voice_recorder_kotlin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garlano.voice_recorder_kotlin.R;
import com.google.android.material.progressindicator.ProgressIndicator;

public abstract class ActivitySearchResultsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView closeActivity;

  @NonNull
  public final Toolbar customToolbar;

  @NonNull
  public final ProgressIndicator searchResultsLoading;

  @NonNull
  public final RecyclerView searchResultsRv;

  @NonNull
  public final TextView searchResultsTitle;

  @NonNull
  public final ImageView voiceRecorderLogo;

  /**
   * _localFieldCount goes to ViewDataBinding to size its observer slots; the view arguments are
   * stored unchanged and are non-null by contract.
   */
  protected ActivitySearchResultsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView closeActivity, Toolbar customToolbar, ProgressIndicator searchResultsLoading,
      RecyclerView searchResultsRv, TextView searchResultsTitle, ImageView voiceRecorderLogo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeActivity = closeActivity;
    this.customToolbar = customToolbar;
    this.searchResultsLoading = searchResultsLoading;
    this.searchResultsRv = searchResultsRv;
    this.searchResultsTitle = searchResultsTitle;
    this.voiceRecorderLogo = voiceRecorderLogo;
  }

  @NonNull
  public static ActivitySearchResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component from DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySearchResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; otherwise a non-null root only
    // supplies layout parameters.
    return ViewDataBinding.<ActivitySearchResultsBinding>inflateInternal(inflater, R.layout.activity_search_results, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySearchResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySearchResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and no attach, so the tree is inflated on its own with no parent layout
    // parameters.
    return ViewDataBinding.<ActivitySearchResultsBinding>inflateInternal(inflater, R.layout.activity_search_results, null, false, component);
  }

  public static ActivitySearchResultsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySearchResultsBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for an already inflated view of this layout; the cast holds only when
    // the view came from activity_search_results.
    return (ActivitySearchResultsBinding)bind(component, view, R.layout.activity_search_results);
  }
}
