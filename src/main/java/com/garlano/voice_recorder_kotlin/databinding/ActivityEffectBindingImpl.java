/*
 * Concrete binding for the effect screen layout that finds its views once and holds no bindable
 * variables. mapBindings fills an array from the root using the static id-to-slot table, and the
 * private constructor casts those slots into the parent's view fields. The dirty-flag methods run
 * the usual rebind cycle, but executeBindings only clears the flag because nothing is bound.
 */
package com.garlano.voice_recorder_kotlin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlano.voice_recorder_kotlin.R;

public class ActivityEffectBindingImpl extends ActivityEffectBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots start at 1 because slot 0 holds the root layout, which is why mapBindings is asked
        // for 8 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.effects_custom_toolbar, 1);
        sViewsWithIds.put(R.id.close_activity, 2);
        sViewsWithIds.put(R.id.voice_recorder_logo, 3);
        sViewsWithIds.put(R.id.divider5, 4);
        sViewsWithIds.put(R.id.effects_bottom_pattern_bg, 5);
        sViewsWithIds.put(R.id.effects_rv, 6);
        sViewsWithIds.put(R.id.guideline_1, 7);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Starts with every bit set so the binding reports pending work before invalidateAll narrows
     * the flag to the single bit.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityEffectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ActivityEffectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
              , (android.widget.ImageView) bindings[2]
              , (android.view.View) bindings[4]
              , (android.widget.ImageView) bindings[5]
              , (androidx.appcompat.widget.Toolbar) bindings[1]
              , (androidx.recyclerview.widget.RecyclerView) bindings[6]
              , (androidx.constraintlayout.widget.Guideline) bindings[7]
              , (android.widget.ImageView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Drops the root view's layout tag before setRootTag attaches this binding to the root.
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
        // Reports true for every id and value without storing anything.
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
