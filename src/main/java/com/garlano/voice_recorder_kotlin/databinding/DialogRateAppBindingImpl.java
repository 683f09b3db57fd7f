/*
 * Concrete binding for the rate-app dialog whose root is a LinearLayout. The static id table
 * assigns slots 1 to 9, mapBindings fills a 10-slot array by walking the root once, and the
 * private constructor casts those slots into the parent's fields while keeping slot 0 as the
 * private root. With no variables, invalidateAll schedules a single rebind whose executeBindings
 * only clears the dirty flag.
 */
package com.garlano.voice_recorder_kotlin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlano.voice_recorder_kotlin.R;

public class DialogRateAppBindingImpl extends DialogRateAppBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rate_dialog_message_tv, 1);
        // The stars occupy consecutive slots 2 through 6, in the order star_1 to star_5.
        sViewsWithIds.put(R.id.star_1, 2);
        sViewsWithIds.put(R.id.star_2, 3);
        sViewsWithIds.put(R.id.star_3, 4);
        sViewsWithIds.put(R.id.star_4, 5);
        sViewsWithIds.put(R.id.star_5, 6);
        sViewsWithIds.put(R.id.improve_text_area, 7);
        sViewsWithIds.put(R.id.send_btn, 8);
        sViewsWithIds.put(R.id.cancel_btn, 9);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DialogRateAppBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array is built in the argument to this(...), because Java allows no statements
        // before a constructor's this call.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private DialogRateAppBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
              , (android.widget.Button) bindings[9]
              , (android.widget.EditText) bindings[7]
              , (android.widget.TextView) bindings[1]
              , (android.widget.Button) bindings[8]
              , (android.widget.ImageButton) bindings[2]
              , (android.widget.ImageButton) bindings[3]
              , (android.widget.ImageButton) bindings[4]
              , (android.widget.ImageButton) bindings[5]
              , (android.widget.ImageButton) bindings[6]
            );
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
        // Reads the flag under the same lock that invalidateAll and executeBindings use to write
        // it.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports success for any id without storing the value.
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
