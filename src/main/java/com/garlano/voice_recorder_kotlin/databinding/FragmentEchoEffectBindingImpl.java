/*
 * Collects the eight echo controls from a single walk of the fragment_echo_effect tree, whose root
 * is a LinearLayout, and passes them to the parent in its parameter order. The layout binds no
 * variables, so the rebind cycle only sets and clears a dirty flag.
 */
package com.garlano.voice_recorder_kotlin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlano.voice_recorder_kotlin.R;

public class FragmentEchoEffectBindingImpl extends FragmentEchoEffectBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Indexes follow this table, with input gain first and decay last, and each value text
        // view takes the index just before its seek bar. Index 0 is the root, so mapBindings
        // receives 9.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.echo_input_gain_value, 1);
        sViewsWithIds.put(R.id.echo_input_gain_seekbar, 2);
        sViewsWithIds.put(R.id.echo_output_gain_value, 3);
        sViewsWithIds.put(R.id.echo_output_gain_seekbar, 4);
        sViewsWithIds.put(R.id.echo_delay_value, 5);
        sViewsWithIds.put(R.id.echo_delay_seekbar, 6);
        sViewsWithIds.put(R.id.echo_decay_value, 7);
        sViewsWithIds.put(R.id.echo_decay_seekbar, 8);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentEchoEffectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private FragmentEchoEffectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent's order starts with decay, so bindings[8] and then bindings[7] come first,
        // while input gain's bindings[2] and bindings[1] come fifth and sixth. Because four
        // arguments are SeekBar and four are TextView, a swapped index would still cast and would
        // silently cross-wire the controls.
        super(bindingComponent, root, 0
              , (android.widget.SeekBar) bindings[8]
              , (android.widget.TextView) bindings[7]
              , (android.widget.SeekBar) bindings[6]
              , (android.widget.TextView) bindings[5]
              , (android.widget.SeekBar) bindings[2]
              , (android.widget.TextView) bindings[1]
              , (android.widget.SeekBar) bindings[4]
              , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Leaving one bit set keeps hasPendingBindings true until the scheduled
            // executeBindings clears it.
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
        // There are no observed fields, so no change ever asks for a rebind.
        return false;
    }
}
