/*
 * Concrete binding for a month calendar item whose root is a LinearLayout holding a header, seven
 * weekday labels and a grid. The id table gives slots 1 to 10, mapBindings fills an 11-slot array
 * from the root, and the constructor passes the slots to the parent in its parameter order. No
 * variables are bound, so the rebind cycle only clears the dirty flag.
 */
package com.garlano.voice_recorder_kotlin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlano.voice_recorder_kotlin.R;

public class CalendarItemBindingImpl extends CalendarItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.month_year_tv, 1);
        sViewsWithIds.put(R.id.num_recordings_tv, 2);
        sViewsWithIds.put(R.id.sunday_tv, 3);
        sViewsWithIds.put(R.id.monday_tv, 4);
        sViewsWithIds.put(R.id.tuesday_tv, 5);
        // The ids must match the layout exactly; wednesday and thursday have no _tv suffix, unlike
        // the other day ids.
        sViewsWithIds.put(R.id.wednesday, 6);
        sViewsWithIds.put(R.id.thursday, 7);
        sViewsWithIds.put(R.id.friday_tv, 8);
        sViewsWithIds.put(R.id.saturday_tv, 9);
        sViewsWithIds.put(R.id.calendar_grid, 10);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public CalendarItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots cover the root at slot 0 and the ten id entries at slots 1 through 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private CalendarItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parameter order is not slot order: the grid in slot 10 comes first and the month label
        // in slot 1 comes fourth, so a swapped index between TextView slots still compiles but
        // attaches the wrong view.
        super(bindingComponent, root, 0
              , (android.widget.GridView) bindings[10]
              , (android.widget.TextView) bindings[8]
              , (android.widget.TextView) bindings[4]
              , (android.widget.TextView) bindings[1]
              , (android.widget.TextView) bindings[2]
              , (android.widget.TextView) bindings[9]
              , (android.widget.TextView) bindings[3]
              , (android.widget.TextView) bindings[7]
              , (android.widget.TextView) bindings[5]
              , (android.widget.TextView) bindings[6]
            );
        // The root LinearLayout is kept privately because no parent field receives slot 0.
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
