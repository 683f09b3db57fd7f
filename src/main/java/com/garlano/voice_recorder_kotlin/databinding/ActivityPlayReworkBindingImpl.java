/*
 * Holds direct references to every id-bearing view of the play screen layout and hands them to the
 * ActivityPlayReworkBinding base class. At construction a static table maps each view id to a
 * slot, mapBindings fills a 46-slot array from the inflated tree, and each slot is cast to its
 * widget type and passed up to the base constructor. The layout binds no variables and observes
 * nothing, so the dirty flag only records whether a rebind is pending. invalidateAll sets that
 * flag, executeBindings clears it, and hasPendingBindings reads it, all under the instance lock.
 */
package com.garlano.voice_recorder_kotlin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityPlayReworkBindingImpl extends ActivityPlayReworkBinding  {

    /**
     * Null because no included layouts are mapped; it is passed to mapBindings unchanged.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view's resource id to its slot in the bindings array; slots run from 1 to 45, and
     * slot 0 holds the root, which the private constructor reads back separately.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // For example, the toolbar id goes to slot 1, so bindings[1] is later cast to Toolbar;
        // each slot number here must match the index and widget type used in the super call below.
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.play_custom_toolbar, 1);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.close_activity, 2);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.voice_recorder_logo, 3);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.view, 4);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.play_pause_btn, 5);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.ff_btn, 6);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.next_btn, 7);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.rewind_btn, 8);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.delete_crop_btn, 9);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.keep__crop_btn, 10);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.cancel_crop_btn, 11);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.crop_btn, 12);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.effects_btn, 13);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.menu_btn, 14);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.guideline_1, 15);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.guideline_2, 16);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.guideline_3, 17);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.add_remove_fav_btn, 18);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.filename_tv, 19);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.edit_filename_btn, 20);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.file_created_at_value_tv, 21);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.tag_imageview, 22);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.tag_hv, 23);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.audio_tag_group, 24);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.set_tags_btn, 25);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.divider2, 26);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.share_btn, 27);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.divider4, 28);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.relative_container, 29);
        sViewsWithIds.put(voice.recorder.app.free.editor.memo.recording.R.id.waveformSeekBar, 30);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.no_waveform_error_text, 31);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.trim_selected_are_view, 32);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.markerStart, 33);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.markerEnd, 34);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.txtStartPosition, 35);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.txtEndPosition, 36);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.waveform_loading, 37);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.player_progress_current, 38);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.player_progress_bar, 39);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.player_progress_max, 40);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.previous_btn, 41);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.repeat_btn, 42);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.restart_btn, 43);
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.guideline_for_bg, 44);
        // Slot 45 is the highest, which is why mapBindings is asked for an array of 46.
        sViewsWithIds.put(com.garlano.voice_recorder_kotlin.R.id.change_speed_btn, 45);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Inflation entry point: mapBindings walks the view tree under root and returns an Object
     * array in which each view listed in sViewsWithIds sits at its mapped slot.
     */
    public ActivityPlayReworkBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 46 equals the highest slot plus one, so every index cast in the private constructor lies
        // inside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 46, sIncludes, sViewsWithIds));
    }
    private ActivityPlayReworkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields because nothing observable is tracked, which matches onFieldChange
        // returning false. Each argument casts one slot to its widget type in the order of the
        // base constructor's parameters; for example bindings[12] is the crop button as an
        // ImageButton. A slot holding a view of another type throws ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[18]
            , (com.google.android.material.chip.ChipGroup) bindings[24]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[45]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.Button) bindings[9]
            , (android.view.View) bindings[26]
            , (android.view.View) bindings[28]
            , (android.widget.ImageButton) bindings[20]
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[19]
            , (androidx.constraintlayout.widget.Guideline) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) bindings[16]
            , (androidx.constraintlayout.widget.Guideline) bindings[17]
            , (androidx.constraintlayout.widget.Guideline) bindings[44]
            , (android.widget.Button) bindings[10]
            , (com.garlano.voice_recorder_kotlin.view.custom.MarkerView) bindings[34]
            , (com.garlano.voice_recorder_kotlin.view.custom.MarkerView) bindings[33]
            , (android.widget.ImageButton) bindings[14]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.TextView) bindings[31]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.SeekBar) bindings[39]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[40]
            , (android.widget.ImageButton) bindings[41]
            , (android.widget.RelativeLayout) bindings[29]
            , (android.widget.ImageButton) bindings[42]
            , (android.widget.ImageButton) bindings[43]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.ImageButton) bindings[25]
            , (android.widget.ImageButton) bindings[27]
            , (android.widget.HorizontalScrollView) bindings[23]
            , (android.widget.ImageView) bindings[22]
            , (android.view.View) bindings[32]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[35]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (com.google.android.material.progressindicator.ProgressIndicator) bindings[37]
            , (android.widget.ImageView) bindings[30]
            );
        // Slot 0 is the layout's root ConstraintLayout.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag that marked the root for mapping, leaving the view's tag free.
        this.mboundView0.setTag(null);
        // Records this binding on the root view, so a later bind call on that view can return this
        // instance instead of building a new one.
        setRootTag(root);
        // Runs last, after every view field is assigned, so the pass it schedules sees a fully
        // built binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Written under the same lock as executeBindings and hasPendingBindings, so a concurrent
        // clear cannot interleave with this mark. The value 1 is the only dirty bit; during
        // construction it replaces the field's all-ones start value.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called outside the lock; it schedules executeBindings for later rather than running it
        // at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from the moment invalidateAll sets the flag until executeBindings resets it to 0.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist in this layout, so nothing is stored and true comes back for any
        // variableId.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is no change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the dirty flag; with no binding expressions, no view is touched. Afterwards
        // hasPendingBindings reports false until the next invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
