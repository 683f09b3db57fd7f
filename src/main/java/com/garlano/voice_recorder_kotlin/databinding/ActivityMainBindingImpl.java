/*
 * Binds the main screen layout. One mapBindings pass over the inflated tree fills a 20-slot array:
 * slot 0 is the root ConstraintLayout and slots 1 to 19 are the views listed in sViewsWithIds. The
 * constructor passes them, cast, to the parent class, with the root going up as the
 * mainActivityLayout argument. After that only the dirty flag changes: invalidateAll sets it and
 * requests a rebind, executeBindings clears it, and hasPendingBindings reports whether it is
 * non-zero.
 */
package com.garlano.voice_recorder_kotlin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlano.voice_recorder_kotlin.R;

public class ActivityMainBindingImpl extends ActivityMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.custom_toolbar, 1);
        sViewsWithIds.put(R.id.voice_recorder_logo, 2);
        sViewsWithIds.put(R.id.divider3, 3);
        sViewsWithIds.put(R.id.banner_container, 4);
        sViewsWithIds.put(R.id.tab_container, 5);
        sViewsWithIds.put(R.id.phone_audio_storage_tab_btn, 6);
        sViewsWithIds.put(R.id.cloud_audio_storage_tab_btn, 7);
        sViewsWithIds.put(R.id.list_audio_tab_btn, 8);
        sViewsWithIds.put(R.id.audio_calendar_tab_btn, 9);
        sViewsWithIds.put(R.id.map_tab_btn, 10);
        sViewsWithIds.put(R.id.tab_divider, 11);
        sViewsWithIds.put(R.id.display_container, 12);
        // This id comes from a different package's R class than the other ids here. If no view in
        // the tree carries exactly this id, slot 13 stays null and a null reaches the parent as
        // the AudioRecordView argument.
        sViewsWithIds.put(voice.recorder.app.free.editor.memo.recording.R.id.recorder_visualizer, 13);
        sViewsWithIds.put(R.id.guideline_1, 14);
        sViewsWithIds.put(R.id.view, 15);
        sViewsWithIds.put(R.id.recordStartStopButton, 16);
        sViewsWithIds.put(R.id.advanced_options_btn, 17);
        sViewsWithIds.put(R.id.recordingTimeTv, 18);
        sViewsWithIds.put(R.id.pausePlayBtn, 19);
    }
    /**
     * Every bit is set until the constructor's invalidateAll reduces the value to 0x1. Any
     * non-zero value counts as pending.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityMainBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 is one more than the highest index used (19), so slot 0 is free for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order. For example,
        // the first argument is slot 17, advanced_options_btn, cast to Button, and slot 0 comes
        // tenth.
        super(bindingComponent, root, 0
              , (android.widget.Button) bindings[17]
              , (android.widget.ImageButton) bindings[9]
              , (android.widget.FrameLayout) bindings[4]
              , (android.widget.ImageButton) bindings[7]
              , (androidx.appcompat.widget.Toolbar) bindings[1]
              , (android.widget.FrameLayout) bindings[12]
              , (android.view.View) bindings[3]
              , (androidx.constraintlayout.widget.Guideline) bindings[14]
              , (android.widget.ImageButton) bindings[8]
              , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0] //mainActivityLayout
              , (android.widget.ImageButton) bindings[10]
              , (android.widget.ImageButton) bindings[19]
              , (android.widget.ImageButton) bindings[6]
              , (android.widget.ImageButton) bindings[16]
              , (com.visualizer.amplitude.AudioRecordView) bindings[13]
              , (android.widget.TextView) bindings[18]
              , (android.widget.LinearLayout) bindings[5]
              , (android.view.View) bindings[11]
              , (android.widget.ImageView) bindings[15]
              , (android.widget.ImageView) bindings[2]
            );
        // mainActivityLayout is assigned by the super call above, so clearing its tag has to come
        // after it.
        this.mainActivityLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the lowest bit is ever set here, and executeBindings clears the flag without
            // checking which bits were set.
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
        // With localFieldCount 0, no field change is ever routed here, and false means no rebind
        // is scheduled.
        return false;
    }
}
