/*
 * Maps the eleven views with ids in the advanced recording settings layout into an array in one
 * walk of the root, then hands them to the parent constructor. The layout has no variables or
 * observed fields, so rebinding only moves a dirty flag: all bits are set at creation, one bit
 * after invalidateAll, and zero after executeBindings.
 */
package com.garlano.voice_recorder_kotlin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlano.voice_recorder_kotlin.R;

public class FragmentAdvancedRecordingSettingsBindingImpl extends FragmentAdvancedRecordingSettingsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Indexes run from 1 to 11, with 0 kept for the root LinearLayout, which is why
        // mapBindings is given a size of 12.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.recording_duration_cb, 1);
        sViewsWithIds.put(R.id.recording_duration_edit_text, 2);
        sViewsWithIds.put(R.id.recording_duration_tv, 3);
        sViewsWithIds.put(R.id.start_recording_cb, 4);
        sViewsWithIds.put(R.id.start_recording_edit_text, 5);
        sViewsWithIds.put(R.id.start_recording_max_tv, 6);
        sViewsWithIds.put(R.id.filter_db_cb, 7);
        sViewsWithIds.put(R.id.actual_db_filter_tv, 8);
        sViewsWithIds.put(R.id.db_slider, 9);
        sViewsWithIds.put(R.id.min_db_tv, 10);
        sViewsWithIds.put(R.id.max_db_tv, 11);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Starts with every bit set, so a pending binding is reported before the first pass.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentAdvancedRecordingSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private FragmentAdvancedRecordingSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's alphabetical parameters, so indexes jump around:
        // actualDbFilterTv is first but takes index 8, and recordingDurationCb comes sixth with
        // index 1. Reordering either list without the other swaps views or throws
        // ClassCastException.
        super(bindingComponent, root, 0
              , (android.widget.TextView) bindings[8]
              , (com.google.android.material.slider.Slider) bindings[9]
              , (android.widget.CheckBox) bindings[7]
              , (android.widget.TextView) bindings[11]
              , (android.widget.TextView) bindings[10]
              , (android.widget.CheckBox) bindings[1]
              , (android.widget.EditText) bindings[2]
              , (android.widget.TextView) bindings[3]
              , (android.widget.CheckBox) bindings[4]
              , (android.widget.EditText) bindings[5]
              , (android.widget.TextView) bindings[6]
            );
        // The layout root must be a LinearLayout; otherwise this cast throws.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any id as set without storing anything.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
