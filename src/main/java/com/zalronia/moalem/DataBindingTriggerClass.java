/*
 * An empty public class with no fields, methods or behaviour.
 */
package com.zalronia.moalem;

public class DataBindingTriggerClass {
}
