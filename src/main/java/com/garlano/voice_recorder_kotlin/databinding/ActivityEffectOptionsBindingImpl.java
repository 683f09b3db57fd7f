/*
 * Finds each view of the effect options layout in one mapBindings pass over the inflated tree and
 * passes them, cast, to the parent constructor. After that it only keeps a dirty-flag word,
 * because executeBindings writes nothing to any view. Construction ends with invalidateAll, which
 * requests one rebind pass. That pass just clears the flag, and hasPendingBindings then reports
 * false until invalidateAll runs again.
 */
package com.garlano.voice_recorder_kotlin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlano.voice_recorder_kotlin.R;

public class ActivityEffectOptionsBindingImpl extends ActivityEffectOptionsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills. Slot 0 is kept for
        // the root ConstraintLayout, which is why numbering starts at 1.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guideline_1, 1);
        sViewsWithIds.put(R.id.guideline_2, 2);
        sViewsWithIds.put(R.id.guideline_3, 3);
        sViewsWithIds.put(R.id.effects_custom_toolbar, 4);
        sViewsWithIds.put(R.id.close_activity, 5);
        sViewsWithIds.put(R.id.voice_recorder_logo, 6);
        sViewsWithIds.put(R.id.divider5, 7);
        sViewsWithIds.put(R.id.effect_options_bg, 8);
        sViewsWithIds.put(R.id.effect_name_tv, 9);
        sViewsWithIds.put(R.id.effect_options_container, 10);
        sViewsWithIds.put(R.id.apply_btn, 11);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityEffectOptionsBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is one more than the highest index in sViewsWithIds (11), leaving room for slot 0,
        // the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private ActivityEffectOptionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 0, so nothing observable is registered, which matches onFieldChange
        // returning false. Each slot is cast to its parameter's type; for example, slot 11 holds
        // apply_btn and becomes applyBtn.
        super(bindingComponent, root, 0
              , (androidx.appcompat.widget.AppCompatButton) bindings[11]
              , (android.widget.ImageView) bindings[5]
              , (android.view.View) bindings[7]
              , (android.widget.TextView) bindings[9]
              , (android.widget.ImageView) bindings[8]
              , (android.widget.FrameLayout) bindings[10]
              , (androidx.appcompat.widget.Toolbar) bindings[4]
              , (androidx.constraintlayout.widget.Guideline) bindings[1]
              , (androidx.constraintlayout.widget.Guideline) bindings[2]
              , (androidx.constraintlayout.widget.Guideline) bindings[3]
              , (android.widget.ImageView) bindings[6]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings read to identify the root view.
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
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set, so any check that runs before the constructor's invalidateAll
     * sees pending bindings. invalidateAll then narrows the value to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
