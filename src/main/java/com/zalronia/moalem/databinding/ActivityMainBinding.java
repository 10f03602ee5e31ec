/*
 * Declares the binding for the activity_main layout. It holds direct references to the fullname
 * text, list, panel and toolbar views, plus an Employee variable that subclasses must store
 * through setEmployee. The static inflate methods create R.layout.activity_main, while bind
 * attaches to a view that is already inflated. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.zalronia.moalem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalronia.moalem.R;
import com.zalronia.moalem.models.Employee;

public abstract class ActivityMainBinding extends ViewDataBinding {
  /**
   * Read by getEmployee; setEmployee in the subclass writes it and schedules a rebind.
   */
  @Bindable
  protected Employee mEmployee;

  public final TextView fullname;

  public final ListView list;

  public final RelativeLayout panel;

  public final Toolbar toolbar;

  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView fullname, ListView list, RelativeLayout panel, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fullname = fullname;
    this.list = list;
    this.panel = panel;
    this.toolbar = toolbar;
  }

  public abstract void setEmployee(Employee employee);

  public Employee getEmployee() {
    return mEmployee;
  }

  /**
   * attachToRoot follows LayoutInflater rules: when true the inflated layout is added to root.
   */
  public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return (ActivityMainBinding)ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view is not attached to anything.
   */
  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding inflate(LayoutInflater inflater, Object component) {
    return (ActivityMainBinding)ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  /**
   * bind expects a view inflated from activity_main, since the cast assumes that layout id.
   */
  public static ActivityMainBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding bind(View view, Object component) {
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
