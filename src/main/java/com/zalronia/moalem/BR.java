/*
 * Integer ids for bindable variables; setVariable matches employee to set an Employee.
 */
package com.zalronia.moalem;

public class BR {
  public static final int _all = 0;

  public static final int employee = 1;
}
