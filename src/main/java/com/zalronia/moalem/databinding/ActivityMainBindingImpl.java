/*
 * Implements the activity_main binding by copying an Employee's full name and office into two text
 * views. Setting the employee marks a dirty bit and requests a rebind. executeBindings later reads
 * and clears the bits under a lock, then writes both texts. invalidateAll sets a second bit, so
 * the constructor's first pass runs even before any employee is set.
 */
package com.zalronia.moalem.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalronia.moalem.BR;
import com.zalronia.moalem.R;
import com.zalronia.moalem.models.Employee;

public class ActivityMainBindingImpl extends ActivityMainBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array: panel to 3, toolbar to 4 and the list to
        // 5; slots 0 to 2 hold the root and the two bound text views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.panel, 3);
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(android.R.id.list, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;

    public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills an array of 6 views, one per slot, which the private
        // constructor unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ListView) bindings[5]
            , (android.widget.RelativeLayout) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            );
        this.fullname.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass, so the views reflect the current employee even while
        // it is still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, because bit 0x2 alone already passes the 0x3 mask
                // in executeBindings, so both texts are rewritten.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id other than BR.employee returns false and leaves state unchanged; a non-Employee
        // object passed with that id makes the cast throw ClassCastException.
        boolean variableSet = true;
        if (BR.employee == variableId) {
            setEmployee((Employee) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEmployee(@Nullable Employee Employee) {
        this.mEmployee = Employee;
        synchronized(this) {
            // The bit is ORed under the same lock executeBindings uses to read and clear, so a set
            // made during a pass is kept for the next one.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.employee);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and zeroes the flags in one locked step; changes that arrive after this point
            // stay dirty and cause another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String employeeFullName = null;
        com.zalronia.moalem.models.Employee employee = mEmployee;
        java.lang.String employeeOffice = null;

        // Mask 0x3 covers both the employee bit and the invalidate bit; for example, flags 0x2
        // after construction with no employee leave both strings null, and null is written to both
        // text views.
        if ((dirtyFlags & 0x3L) != 0) {



                if (employee != null) {
                    // read employee.fullName
                    employeeFullName = employee.getFullName();
                    // read employee.office
                    employeeOffice = employee.getOffice();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fullname, employeeFullName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, employeeOffice);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so changes inside Employee are not picked up until
        // setEmployee or invalidateAll is called again.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): employee
        flag 1 (0x2L): null
    flag mapping end*/
}
